package com.syvaria.android.model.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixralor.syvaria.R;

/**
 * The settings screen (res/xml/preferences), opened from the home's Setting cell, and the readers of
 * its values.
 */
public class FileExplorerPreferenceActivity extends PreferenceActivity {
    private static final String KEY_READ_ROOT = "pref_read_root";
    private static final String KEY_PRIMARY_FOLDER = "pref_primary_folder";

    public static void start(Context context) {
        Intent intent = new Intent(context, FileExplorerPreferenceActivity.class);
        // A start from a context that isn't an Activity needs a new task, or Android refuses it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    public static boolean isRootMode(Context context) {
        // Off unless the user has turned it on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_READ_ROOT, false);
    }

    /** The folder the file browser opens in; the external storage root when none is set. */
    public static String getPrimaryFolder(Context context) {
        String folder = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PRIMARY_FOLDER, null);
        // An empty saved value falls back as well as a missing one.
        return TextUtils.isEmpty(folder) ? Environment.getExternalStorageDirectory().getPath() : folder;
    }
}
