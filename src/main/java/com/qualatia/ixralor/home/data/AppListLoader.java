package com.qualatia.ixralor.home.data;

import android.content.Context;

import com.qualatia.ixralor.home.models.AppEntry;

import org.jdeferred.Promise;

import java.util.List;

/**
 * Loads the device's apps that can be cloned.
 */
public interface AppListLoader {
    /**
     * The promise yields the entries and reports no progress.
     */
    Promise<List<AppEntry>, Throwable, Void> load(Context context);
}
