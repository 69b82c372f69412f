/*
 * Represents an engine app in a space other than 0, by wrapping the shared InstalledItem of that
 * app. The clone takes its icon and title from that item. Two clones are equal when they have the
 * same package and space, whatever their flags.
 */
package com.qualatia.ixralor.home.models;

import android.graphics.drawable.Drawable;

/**
 * A clone of an installed app in another space of the engine.
 */
public class CloneItem extends AppItem {
    public InstalledItem installedItem;
    public int spaceId;
    public boolean isFirstOpen;
    public boolean isLoading;

    public CloneItem(InstalledItem installedItem, int spaceId) {
        this.installedItem = installedItem;
        this.spaceId = spaceId;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public Drawable getIcon() {
        return installedItem.getIcon();
    }

    @Override
    public CharSequence getTitle() {
        return installedItem.getTitle();
    }

    @Override
    public boolean equals(Object o) {
        // The open and loading flags are left out, so an item's identity does not change while it
        // loads.
        return o instanceof CloneItem && spaceId == ((CloneItem) o).spaceId
                && installedItem.packageName.equals(((CloneItem) o).installedItem.packageName);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same package in the same space always hashes alike, while
        // space 1 and space 2 of one app differ by one.
        return installedItem.packageName.hashCode() * 31 + spaceId;
    }
}
