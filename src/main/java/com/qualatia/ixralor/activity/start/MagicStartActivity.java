/*
 * Starts an app inside the engine and finishes straight away. launch packs the package name, space
 * id and the caller's launch time into the intent. onCreate reads them back, asks AppManagerClient
 * to launch the app and logs the outcome with the time taken since launch was called.
 */
package com.qualatia.ixralor.activity.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.magic.box.client.core.AppManagerClient;

/**
 * Asks the engine to start an app in one of its spaces, then closes.
 */
public class MagicStartActivity extends Activity {
    private static final String EXTRA_PACKAGE = "package";
    private static final String EXTRA_SPACE_ID = "space_id";
    private static final String EXTRA_LAUNCH_TIME = "launch_time";

    public static void launch(Activity activity, String packageName, int spaceId, long launchTime) {
        Intent intent = new Intent(activity, MagicStartActivity.class);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        intent.putExtra(EXTRA_SPACE_ID, spaceId);
        intent.putExtra(EXTRA_LAUNCH_TIME, launchTime);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String packageName = intent.getStringExtra(EXTRA_PACKAGE);
        // A missing space id falls back to space 0.
        int spaceId = intent.getIntExtra(EXTRA_SPACE_ID, 0);
        // Without a package name the engine is not called and the launch counts as not started.
        boolean started = packageName != null
                && AppManagerClient.getInstance().launchApp(this, packageName, spaceId);
        // Elapsed time is now minus the caller's timestamp; for example, launched at 1000 and
        // created at 1250 logs "after 250 ms".
        Log.d("MagicStartActivity", "launch " + packageName + " in space " + spaceId + ": " + started + ", after "
                + (System.currentTimeMillis() - intent.getLongExtra(EXTRA_LAUNCH_TIME, 0)) + " ms");
        // Finishes whether or not the launch succeeded, so this activity never stays on screen.
        finish();
    }
}
