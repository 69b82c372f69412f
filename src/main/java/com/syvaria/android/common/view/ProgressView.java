/*
 * Both constructors pass the platform's small progress bar style as the default style attribute
 * and then force indeterminate mode.
 */
package com.syvaria.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The indeterminate spinner of the "refreshing" and loading strips.
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
    }
}
