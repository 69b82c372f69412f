package com.syvaria.android.imageloader.core.assist;

/**
 * How a decoded image is fitted to its target size.
 */
public enum ScaleType {
	/** Scaled, up or down, until it fills the target size the way the view shows it. */
	EXACTLY_STRETCHED
}
