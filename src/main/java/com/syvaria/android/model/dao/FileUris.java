/*
 * Holds the base content Uris for the files, filesfolder and privateapp paths. The provider
 * appends a new row id to them after each insert.
 */
package com.syvaria.android.model.dao;

import android.net.Uri;

public class FileUris {

    public static final Uri filesUri = Uri.parse("content://com.ixralor.syvaria.provider/files");

    public static final Uri filesFolderUri = Uri.parse("content://com.ixralor.syvaria.provider/filesfolder");

    public static final Uri privateAppUri = Uri.parse("content://com.ixralor.syvaria.provider/privateapp");


}
