package com.syvaria.android.common.internal.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Reports layout moves of its top edge to one listener, so dependants can follow the bar as it
 * slides.
 */
public class BottomBarContainer extends InterceptEventFrameLayout {
	private PositionChangedListener positionListener;
	private int lastTop;

	interface PositionChangedListener {
		/**
		 * Called after a layout change that moved the top edge of the container.
		 */
		void onPositionChanged(int left, int top, int right, int bottom);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Fires only when the top actually moved; a relayout that changes only width or bottom
		// stays silent.
		if (changed && (lastTop != top)) {
			lastTop = top;
			if (positionListener != null) {
				positionListener.onPositionChanged(left, top, right, bottom);
			}
		}
	}

	public void setOnPositionChangedListener(PositionChangedListener f) {
		positionListener = f;
	}

	/**
	 * The constructor a layout inflates it through; attrs may be null when built in code.
	 */
	public BottomBarContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
