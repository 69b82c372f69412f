/*
 * Finds child views by id and caches them in a SparseArray kept as the parent view's tag, so
 * repeat lookups skip findViewById.
 */
package com.syvaria.android.mapper;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {

	// 用view的tag缓存已查找到的子view
	@SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View view, int viewId) {
		// The tag must be unset or already this cache; any other tag object throws
		// ClassCastException here.
		SparseArray<View> sparseArray = (SparseArray)view.getTag();
		if (sparseArray == null) {
			sparseArray = new SparseArray();
			view.setTag(sparseArray);
		}
		View cachedView = sparseArray.get(viewId);
		if (cachedView == null) {
			cachedView = view.findViewById(viewId);
			sparseArray.put(viewId, cachedView);
		}
		return (T)cachedView;
	}
}
