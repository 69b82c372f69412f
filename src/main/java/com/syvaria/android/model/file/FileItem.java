package com.syvaria.android.model.file;

/**
 * One row of the file browser: a file or a folder on the device storage.
 */
public class FileItem {

    public String fileName;

    public String filePath;

    /**
     * Only files get a size; a folder keeps 0 and fills childCount instead.
     */
    public long fileSize;

    public boolean isDir;

    /** The visible entries of a folder. */
    public int childCount;

    public long modifiedDate;
}
