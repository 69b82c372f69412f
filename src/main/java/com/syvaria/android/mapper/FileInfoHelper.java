package com.syvaria.android.mapper;

import java.io.File;

/**
 * Names and sizes of files as the vault shows them.
 */
public class FileInfoHelper {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final FileInfoHelper instance = new FileInfoHelper();

    public static FileInfoHelper getInstance() {
        return instance;
    }

    /** Lower case, without the dot; "" when the name has none. */
    public String getExtension(String path) {
        return FileUtil.getExtension(path).toLowerCase();
    }

    /** The size of the file at path, e.g. "1.50 KB"; "0.00 B" when it does not exist. */
    public String formatFileSize(String path) {
        // File.length gives 0 for a missing file, hence "0.00 B".
        return FileUtil.formatSize(new File(path).length());
    }

    /** False for an empty name, "." or "..", or one holding a character files may not use. */
    public static boolean isValidFileName(String name) {
        if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
            return false;
        }
        for (char c : name.toCharArray()) {
            // Characters below space are control characters such as tab or newline.
            if ("\\/:*?\"<>|".indexOf(c) >= 0 || c < ' ') {
                return false;
            }
        }
        return true;
    }
}
