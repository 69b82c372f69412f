/*
 * Holds the running Application in a static field set in onCreate, so static helpers can reach an
 * application context. It also opens the file, image and video activities by class name.
 */
package com.syvaria.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The application: keeps its context for the static helpers and opens the three vaults.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null, so static callers must wait for the
        // application to be created.
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public void openFiles(Context context) {
        open(context, "com.syvaria.android.activity.FileActivity");
    }

    public void openImages(Context context) {
        open(context, "com.syvaria.android.activity.ImageActivity");
    }

    public void openVideos(Context context) {
        open(context, "com.syvaria.android.activity.VideoActivity");
    }

    /**
     * Resolves the activity by class name within this package, so a wrong name only fails when
     * startActivity runs.
     */
    private void open(Context context, String activity) {
        Intent intent = new Intent().setClassName(context, activity);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
