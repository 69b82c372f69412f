package com.syvaria.android.common.internal.view;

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
	 * Passes a null context up, so this constructor only builds an instance outside a real view
	 * hierarchy.
	 */
	protected BottomBarContainer() {
		super(null);
	}
}
