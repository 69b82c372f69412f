package com.syvaria.android.model.file;

import android.content.Context;
import android.view.View;

import java.util.Collection;

/**
 * The screen a FileBrowser works for: it holds the listed items and loads directories.
 */
public interface FileBrowserListener {

    int getFileCount();

    /**
     * May return null; FileBrowser ignores a tap on such a position.
     */
    FileItem getFileItem(int index);

    Collection getItems();

    /** The screen's context. */
    Context getContext();

    boolean isSelectable(int index);

    void sortFiles(FileSortOrder sorter);

    /** Lists the directory into the screen's items. */
    boolean loadDirectory(String directory, FileSortOrder sorter);

    /** The screen's view of that id. */
    View findView(int id);

    boolean canNavigateTo(String path);

    /** The items changed: redraw them. */
    void notifyItemsChanged();
}
