/*
 * ListView that measures itself tall enough for all its rows instead of scrolling; the width spec
 * passes through unchanged.
 */
package com.syvaria.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	// 以最大高度测量，使列表全部展开
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by two because MeasureSpec keeps the top two bits for the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
