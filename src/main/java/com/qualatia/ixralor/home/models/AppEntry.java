package com.qualatia.ixralor.home.models;

import android.graphics.drawable.Drawable;

/**
 * A device app on the batch clone screen.
 */
public class AppEntry {
    /**
     * Filled by AppInstaller.load; cloneCount stays 0 for apps the engine does not hold.
     */
    public Drawable icon;
    public CharSequence title;
    public String packageName;
    /** Path of the app's APK. */
    public String path;
    public boolean fastOpen;
    public boolean isSelected;
    /** How many clones the engine holds besides the app itself. */
    public int cloneCount;
}
