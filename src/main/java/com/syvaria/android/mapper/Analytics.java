/*
 * Static page and event tracking hooks, guarded by flags that start false. Each hook branches on
 * debugMode. In debug mode the page hooks build a map that stores the given name under
 * ACTIVITY_NAME and catch any Throwable, logging its message through Logger, while onEvent prints
 * the stack trace instead. Otherwise a hook only reads the enabled flag. No instance can be made,
 * since the constructor is private.
 */
package com.syvaria.android.mapper;

import android.content.Context;

import com.syvaria.android.Logger;

import java.util.HashMap;

public class Analytics {

	private static boolean initialized;
	private static boolean enabled;
	private static boolean debugMode = false;
	private static final String TAG = "Analytics";
	private static int currentPageIndex = -1;
	private static int pendingEventCount = -1;

	private Analytics() {}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static void onEvent(Context context, String eventId, HashMap attributes) {
		if (debugMode) {
			try {
				if (initialized) {
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			isEnabled();
		}
	}

	public static void onPageResume(Context context, String eventId) {
		if (isDebugMode()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ACTIVITY_NAME", eventId);
            try {
                if (initialized) {
                }
            } catch (Throwable e) {
                Logger.error(TAG,"onEvent:" + (e == null ? "" : e.getMessage()));
            }
        } else {
            isEnabled();
        }
	}

	public static void onPagePause(Context context, String eventId) {
	    if (isDebugMode()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ACTIVITY_NAME", eventId);
            try {
                if (initialized) {
                }
            } catch (Throwable e) {
                Logger.error(TAG,"onEvent:" + (e == null ? "" : e.getMessage()));
            }
        } else {
            isEnabled();
        }
	}

	public static boolean isEnabled() {
		return enabled;
	}

}
