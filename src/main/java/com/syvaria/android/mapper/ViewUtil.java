/*
 * Recurses depth first, setting each parent before its children.
 */
package com.syvaria.android.mapper;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtil {

    private ViewUtil() {
    }

    /** Enables or disables the view and every view under it. */
    public static void setViewTreeEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        // Only view groups have children; a plain view ends the recursion at that branch.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewTreeEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
