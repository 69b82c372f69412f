/*
 * Exposes the visible items of the platform's internal menu builder through one static call; the
 * class cannot be instantiated.
 */
package com.syvaria.android.common.widget.popupmenu;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;

import java.util.List;

public final class PopupMenuUtils {

    private PopupMenuUtils() {
    }

    /** The menu's visible items, in menu order. */
    public static List<MenuItemImpl> getItems(MenuBuilder menu) {
        return menu.getVisibleItems();
    }
}
