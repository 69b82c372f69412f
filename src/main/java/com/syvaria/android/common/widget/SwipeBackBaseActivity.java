package com.syvaria.android.common.widget;

import android.app.Activity;

/**
 * Base of the vault's activities; keeps whether the swipe-back gesture may close the screen.
 */
public class SwipeBackBaseActivity extends Activity {
    /**
     * On by default; a subclass turns it off with setSwipeBackEnable(false).
     */
    private boolean swipeBackEnabled = true;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
    }
}
