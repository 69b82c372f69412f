package com.qualatia.ixralor.home.models;

import android.graphics.drawable.Drawable;

/**
 * An item on the home: an app installed in the engine, a clone of it in another space, or the add
 * tile.
 */
public abstract class AppItem {

    /**
     * Every subclass shown here returns false.
     */
    public abstract boolean isLocked();

    public abstract Drawable getIcon();

    public abstract CharSequence getTitle();
}
