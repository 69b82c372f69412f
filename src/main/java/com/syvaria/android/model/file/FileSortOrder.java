package com.syvaria.android.model.file;

import java.util.Comparator;

/**
 * The order of the file browser: folders first, then by name, ignoring case.
 */
public class FileSortOrder {

    private final Comparator<FileItem> byName = new Comparator<FileItem>() {
        @Override
        public int compare(FileItem a, FileItem b) {
            if (a.isDir != b.isDir) {
                // A folder sorts before any file, whatever the two names are.
                return a.isDir ? -1 : 1;
            }
            // Both items need a non-null fileName, or this throws.
            return a.fileName.compareToIgnoreCase(b.fileName);
        }
    };

    public Comparator<? super FileItem> getComparator() {
        return byName;
    }
}
