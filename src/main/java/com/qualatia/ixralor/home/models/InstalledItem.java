/*
 * Represents an engine app in space 0, carrying the label and icon found when the item was made.
 * Identity rests on the package name alone.
 */
package com.qualatia.ixralor.home.models;

import android.graphics.drawable.Drawable;

/**
 * An app installed in the engine's primary space (space 0).
 */
public class InstalledItem extends AppItem {
    public String packageName;
    public boolean isFirstOpen;
    public boolean isLoading;
    private final CharSequence title;
    private final Drawable icon;

    public InstalledItem(String packageName, CharSequence title, Drawable icon) {
        this.packageName = packageName;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        // Only the package name counts: two items for one package with different titles or icons
        // are equal.
        return o instanceof InstalledItem && packageName.equals(((InstalledItem) o).packageName);
    }

    @Override
    public int hashCode() {
        // Derived from the package name alone so it agrees with equals.
        return packageName.hashCode();
    }
}
