package com.qualatia.ixralor.activity.common;

import android.content.Context;
import android.content.res.Resources;

import com.qualatia.ixralor.R;

/**
 * Sizes the home's views read while they are built; init must run before any of them inflates.
 */
public class AppConfig {
    /**
     * All four stay 0 until init runs; BitmapUtils treats an iconSize of 0 as unset.
     */
    public static int iconSize;
    public static int textSize;
    public static int maxCellContentHeight;
    public static int screenWidth;

    public static void init(Context context) {
        Resources res = context.getResources();
        iconSize = res.getDimensionPixelSize(R.dimen.home_icon_size);
        textSize = res.getDimensionPixelSize(R.dimen.home_text_size);
        maxCellContentHeight = res.getDimensionPixelSize(R.dimen.home_cell_content_height);
        // Read once here, so a later rotation leaves it unchanged unless init runs again.
        screenWidth = res.getDisplayMetrics().widthPixels;
    }
}
