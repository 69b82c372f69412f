package com.syvaria.android.imageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its view; without one the loader sets it as is.
 */
public interface Displayer {
	/**
	 * The bitmap may also be held by the loader's memory cache, so it is shared.
	 */
	void display(Bitmap bitmap, ImageView view);
}
