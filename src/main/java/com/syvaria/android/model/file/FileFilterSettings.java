package com.syvaria.android.model.file;

/**
 * What the file browser shows: hidden files stay hidden.
 */
public class FileFilterSettings {

    private static final FileFilterSettings instance = new FileFilterSettings();

    private boolean showHidden = false;

    /**
     * One instance shared by the filter of every FileBrowser.
     */
    public static FileFilterSettings getInstance() {
        return instance;
    }

    /** true when hidden files and folders are listed. */
    public boolean getDisplayOption() {
        return showHidden;
    }
}
