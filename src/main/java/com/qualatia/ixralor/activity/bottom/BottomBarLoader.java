/*
 * Builds the bottom strip's keys as a new list on each call, in the fixed order file, image,
 * video, setting, so callers may reorder or trim their copy without affecting later calls.
 */
package com.qualatia.ixralor.activity.bottom;

import android.content.Context;

import java.util.ArrayList;

/**
 * The keys of the home's bottom strip, in display order.
 */
public class BottomBarLoader {
    public static final String TYPE_FILE = "file";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_SETTING = "setting";

    public static ArrayList<String> load(Context context) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add(TYPE_FILE);
        keys.add(TYPE_IMAGE);
        keys.add(TYPE_VIDEO);
        keys.add(TYPE_SETTING);
        return keys;
    }
}
