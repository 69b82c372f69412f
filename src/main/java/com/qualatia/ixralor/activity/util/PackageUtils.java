/*
 * Checks whether a package has a running process by scanning the processes the activity manager
 * reports.
 */
package com.qualatia.ixralor.activity.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class PackageUtils {

    /** Whether a process of that package is running. */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list counts as not running.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matches the main process and named secondary ones; for example, "com.x" matches
                // "com.x" and "com.x:remote", but not "com.xy".
                if (process.processName.equals(packageName) || process.processName.startsWith(packageName + ":")) {
                    return true;
                }
            }
        }
        return false;
    }
}
