/*
 * Represents the home's add tile with an icon and title loaded from resources once, when the item
 * is built. It is never locked, and the delete target refuses it.
 */
package com.qualatia.ixralor.home.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qualatia.ixralor.R;

/**
 * The trailing "add" tile of the home, which opens the batch clone screen.
 */
public class AddItem extends AppItem {
    private final Drawable icon;
    private final CharSequence title;

    public AddItem(Context context) {
        // Loaded once here, so later resource changes are not picked up by this item.
        icon = context.getResources().getDrawable(R.drawable.ic_choose);
        title = context.getString(R.string.button_add_clone_app);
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
}
