package com.syvaria.android.model.file;

import android.webkit.MimeTypeMap;

/**
 * MIME types of file extensions, from the platform's table.
 */
public class FileMimeDetector {

    /**
     * @param ext extension without the dot
     * @return the MIME type, or null when the extension is unknown
     */
    public static String getMimeType(String ext) {
        if (ext == null) {
            return null;
        }
        // Lower-cased so that an upper-case extension such as JPG finds the same entry as jpg.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }
}
