/*
 * Holds immutable options that can only be made through Builder. ImageLoader, in the same package,
 * reads the package-private fields directly. If nothing is set, the booleans are false, displayer
 * and scaleType are null, the resource ids are 0 and the config is ARGB_8888.
 */
package com.syvaria.android.imageloader.core;

import android.graphics.Bitmap;

import com.syvaria.android.imageloader.core.assist.ScaleType;
import com.syvaria.android.imageloader.core.display.Displayer;

/**
 * How ImageLoader shows one kind of image: placeholders, caching, decoding and fitting.
 */
public class DisplayOptions {
	/**
	 * These fields are read directly by ImageLoader and have no getters.
	 */
	final boolean cacheInMemory;
	final boolean resetViewBeforeLoading;
	final boolean considerExifParams;
	final Displayer displayer;
	final ScaleType scaleType;
	final Bitmap.Config bitmapConfig;
	/**
	 * For each of the three resource ids, 0 means ImageLoader leaves the view's current drawable
	 * in place instead of setting a resource.
	 */
	final int imageOnLoading;
	final int imageForEmptyUri;
	final int imageOnFail;

	/**
	 * The values are copied here, so later calls on the same builder do not change options that
	 * were already built.
	 */
	private DisplayOptions(Builder builder) {
		cacheInMemory = builder.cacheInMemory;
		resetViewBeforeLoading = builder.resetViewBeforeLoading;
		considerExifParams = builder.considerExifParams;
		displayer = builder.displayer;
		scaleType = builder.scaleType;
		bitmapConfig = builder.bitmapConfig;
		imageOnLoading = builder.imageOnLoading;
		imageForEmptyUri = builder.imageForEmptyUri;
		imageOnFail = builder.imageOnFail;
	}

	public static class Builder {
		private boolean cacheInMemory;
		private boolean resetViewBeforeLoading;
		private boolean considerExifParams;
		private Displayer displayer;
		private ScaleType scaleType;
		/**
		 * This is the only non-zero default; ARGB_8888 uses four bytes per pixel in memory.
		 */
		private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
		private int imageOnLoading;
		private int imageForEmptyUri;
		private int imageOnFail;

		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		/** The images are local files already, so they need no second copy on disk. */
		public Builder cacheOnDisk(boolean cacheOnDisk) {
			// The flag is discarded and nothing is stored, so this call only keeps the chain
			// going.
			return this;
		}

		public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
			this.resetViewBeforeLoading = resetViewBeforeLoading;
			return this;
		}

		public Builder considerExifParams(boolean considerExifParams) {
			this.considerExifParams = considerExifParams;
			return this;
		}

		public Builder displayer(Displayer displayer) {
			this.displayer = displayer;
			return this;
		}

		public Builder imageScaleType(ScaleType scaleType) {
			this.scaleType = scaleType;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			this.bitmapConfig = bitmapConfig;
			return this;
		}

		/** A drawable or colour resource shown while the image loads. */
		public Builder showImageOnLoading(int resId) {
			this.imageOnLoading = resId;
			return this;
		}

		public Builder showImageForEmptyUri(int resId) {
			this.imageForEmptyUri = resId;
			return this;
		}

		public Builder showImageOnFail(int resId) {
			this.imageOnFail = resId;
			return this;
		}

		/**
		 * Each call returns a new, independent object, so one builder can produce several
		 * variants.
		 */
		public DisplayOptions build() {
			return new DisplayOptions(this);
		}
	}
}
