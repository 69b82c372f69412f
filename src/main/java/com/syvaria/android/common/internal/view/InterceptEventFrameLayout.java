/*
 * A FrameLayout that reports every touch event as handled after normal processing, so touches
 * landing on it are not passed to views behind it.
 */
package com.syvaria.android.common.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptEventFrameLayout extends FrameLayout {

	public InterceptEventFrameLayout(Context context) {
		super(context);
	}

	public InterceptEventFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptEventFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Returning true even when the superclass ignores the event keeps the rest of the gesture
		// coming to this view.
		return true;
	}

}
