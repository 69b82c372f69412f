package com.syvaria.android.model.file;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;

/**
 * Storage helpers of the file browser.
 */
public class FileUtils {

    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The row of a file or folder, or null for a hidden one while hidden files are not shown.
     * A folder counts the entries the filter lets through.
     */
    public static FileItem createFileItem(File file, FileFilter filter, boolean showHidden) {
        // Hidden entries are dropped before any disk query, so callers must skip null rows.
        if (file.isHidden() && !showHidden) {
            return null;
        }
        FileItem item = new FileItem();
        item.fileName = file.getName();
        item.filePath = file.getAbsolutePath();
        item.isDir = file.isDirectory();
        item.modifiedDate = file.lastModified();
        if (item.isDir) {
            // listFiles gives null when the folder cannot be read; that counts as 0 children.
            File[] children = file.listFiles(filter);
            item.childCount = children == null ? 0 : children.length;
        } else {
            // Folders leave fileSize at 0.
            item.fileSize = file.length();
        }
        return item;
    }
}
