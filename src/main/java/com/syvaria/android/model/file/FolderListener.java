package com.syvaria.android.model.file;

/**
 * Told when the vault screen opens another of its folders (0 is the root).
 */
public interface FolderListener {
    /**
     * Called with the id of the folder now shown.
     */
    void onFolderChanged(int folderId);
}
