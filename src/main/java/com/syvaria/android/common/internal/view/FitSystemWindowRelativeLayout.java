/*
 * A RelativeLayout that turns on fitting to system windows when built and zeroes the top inset
 * before the standard handling. Its content is therefore padded for side and bottom insets but not
 * pushed down below the status bar.
 */
package com.syvaria.android.common.internal.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FitSystemWindowRelativeLayout extends RelativeLayout {

    public FitSystemWindowRelativeLayout(Context context) {
        this(context, null);
    }

    public FitSystemWindowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSystemWindowRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFitsSystemWindows(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect systemWindowInsets) {
        // The inset rectangle is edited in place before the superclass applies it, and returning
        // true marks the insets as consumed.
        systemWindowInsets.top = 0;
        super.fitSystemWindows(systemWindowInsets);
        return true;
    }

}
