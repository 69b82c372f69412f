/*
 * True for null, empty or whitespace-only strings, because trim strips surrounding whitespace
 * first.
 */
package com.syvaria.android.mapper;

public class StringUtils {

	public static boolean isBlank(String str) {
		return (str == null) || ("".equals(str.trim()));
	}

}
