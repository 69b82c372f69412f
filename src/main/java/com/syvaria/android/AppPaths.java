package com.syvaria.android;

import android.os.Environment;

import com.syvaria.android.model.crypto.StorageConstants;

import java.io.File;

/**
 * Where the app keeps its files on external storage.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /** True once the application is up and external storage, where the vault lives, is mounted. */
    public static boolean isReady() {
        // Both must hold: a mounted volume before the App instance exists still counts as not
        // ready.
        return App.getInstance() != null
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The name of the vault's folder, StorageConstants.APP_DIR's last part. */
    public static String getAppFolderName() {
        // File drops a trailing separator, so the folder's name comes back even when APP_DIR ends
        // in one.
        return new File(StorageConstants.APP_DIR).getName();
    }
}
