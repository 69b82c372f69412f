package com.syvaria.android.mapper;

import android.media.MediaScannerConnection;
import android.preference.PreferenceManager;

import com.syvaria.android.App;
import com.syvaria.android.model.constant.FileTypeHolder.FileType;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.listener.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the vault: types, moves, copies, deletes and sizes.
 */
public class FileUtil {

    /**
     * 64 KB per read; copy reports progress once per filled buffer.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /** PHOTO or VIDEO by the extension's MIME table, FILE for anything else. */
    public static FileType getFileCategory(String path) {
        String ext = getExtension(path);
        if (FileTypeChecker.isImageExtension(ext)) {
            return FileType.PHOTO;
        }
        if (FileTypeChecker.isVideoExtension(ext)) {
            return FileType.VIDEO;
        }
        return FileType.FILE;
    }

    /** The recorder folder saved in the settings ("save_path"), or null when none is saved. */
    public static String loadSavePath() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance().getContext())
                .getString("save_path", null);
    }

    /** Copies src to dst, creating dst's folder; false on any failure. */
    public static boolean copyFileSilently(File src, File dst) {
        try {
            copy(src, dst, null);
            return true;
        } catch (IOException e) {
            // Removes what was written, so a failed copy leaves no partial dst.
            dst.delete();
            return false;
        }
    }

    /** True when src equals dst or the rename succeeds. */
    public static boolean renameFile(File src, File dst) {
        // Equal paths need no rename and count as success.
        if (src.equals(dst)) {
            return true;
        }
        // renameTo does not move across volumes; moveFile falls back to copying.
        return src.renameTo(dst);
    }

    /** True when the volume holding path (or its nearest existing parent) has size bytes free. */
    public static boolean hasEnoughSpace(String path, long size) {
        File file = new File(path);
        // Walks up to the first existing ancestor, because getUsableSpace gives 0 for a missing
        // path.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null && file.getUsableSpace() >= size;
    }

    public static void deleteDirectory(File dir) throws IOException {
        // listFiles gives null for a non-folder or on an I/O error; then only dir itself is
        // deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    deleteFile(child);
                }
            }
        }
        // Children go first, because a folder that is not empty cannot be deleted.
        deleteFile(dir);
    }

    /** The name without its last extension: "a.b.jpg" gives "a.b". */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot whole: ".nomedia" stays ".nomedia".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Moves src to dst, creating dst's folders: a rename where it can, else a copy and a delete.
     * The listener is told the bytes moved, adding up to src's length.
     */
    public static void moveFile(File src, File dst, ProgressListener listener) throws FileOperationException {
        try {
            if (!src.exists()) {
                throw new java.io.FileNotFoundException(src.getAbsolutePath());
            }
            makeParent(dst);
            // Read before the move, while src still exists.
            long length = src.length();
            // A rename is reported as one progress step of the whole length.
            if (src.renameTo(dst)) {
                if (listener != null) {
                    listener.onProgress(length);
                }
                return;
            }
            // If the copy throws, src is not deleted and stays where it was.
            copy(src, dst, listener);
            deleteFile(src);
        } catch (IOException e) {
            throw new FileOperationException(e, e.getMessage());
        }
    }

    private static void makeParent(File dst) throws IOException {
        File parent = dst.getParentFile();
        // An existing folder is left alone; only a failed creation throws.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent.getAbsolutePath());
        }
    }

    private static void copy(File src, File dst, ProgressListener listener) throws IOException {
        makeParent(dst);
        // The nested finally blocks close out before in, and close in even when opening out fails.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    if (listener != null) {
                        // The bytes of this chunk only, not a running total.
                        listener.onProgress((long) read);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Asks the media scanner to look at path again (to add or drop its entry). */
    public static void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(App.getInstance().getContext(), new String[]{path}, null, null);
    }

    public static void deleteFile(File file) throws IOException {
        // A file already gone counts as deleted; only one still present after a failed delete
        // throws.
        if (!file.delete() && file.exists()) {
            throw new IOException("cannot delete " + file.getAbsolutePath());
        }
    }

    /** e.g. 1536 gives "1.50 KB". */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Stops at TB, so larger sizes show as thousands of TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // String.format uses the default locale, so the decimal mark may be a comma.
        return String.format("%.2f %s", value, units[unit]);
    }

    /** The extension of the path's file name, without the dot; "" when it has none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Taken from the file name only, so a dot in a folder name does not count: "a.b/c" gives
        // "".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getFileName(String path) {
        // With no slash lastIndexOf gives -1, so the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
