// Stand-in for the virtual-app engine's com.magic.box.client.core.AppManagerClient (the engine is a
// host this project runs in and no registry serves it). It keeps, in memory, which packages are in
// which spaces, and starts an app through its package's own launch intent, since it runs no app
// processes of its own.
package com.magic.box.client.core;

import android.content.Context;
import android.content.Intent;

import com.magic.box.os.SpaceManager;
import com.magic.box.parcel.InstallResult;
import com.magic.box.parcel.InstalledAppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class AppManagerClient {
    private static final AppManagerClient instance = new AppManagerClient();
    private final Map<String, TreeSet<Integer>> spacesByPackage = new LinkedHashMap<>();
    private final Map<String, String> apkPaths = new LinkedHashMap<>();

    public static AppManagerClient getInstance() {
        return instance;
    }

    /** Installs the package into space 0. */
    public synchronized InstallResult installPackage(String packageName, String apkPath) {
        InstallResult result = new InstallResult();
        result.packageName = packageName;
        if (packageName == null || apkPath == null) {
            return result;
        }
        apkPaths.put(packageName, apkPath);
        spacesByPackage.computeIfAbsent(packageName, k -> new TreeSet<>()).add(0);
        result.success = true;
        return result;
    }

    /** Null when the engine does not hold the package. */
    public synchronized InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        TreeSet<Integer> spaces = spacesByPackage.get(packageName);
        if (spaces == null) {
            return null;
        }
        int[] ids = new int[spaces.size()];
        int i = 0;
        for (int id : spaces) {
            ids[i++] = id;
        }
        return new InstalledAppInfo(packageName, apkPaths.get(packageName), ids);
    }

    public synchronized List<InstalledAppInfo> getInstalledApps(int flags) {
        List<InstalledAppInfo> apps = new ArrayList<>();
        for (String packageName : spacesByPackage.keySet()) {
            apps.add(getInstalledAppInfo(packageName, flags));
        }
        return apps;
    }

    /** Adds an installed package to an existing space. */
    public synchronized boolean cloneApp(int spaceId, String packageName) {
        TreeSet<Integer> spaces = spacesByPackage.get(packageName);
        if (spaces == null || SpaceManager.getInstance().getSpace(spaceId) == null) {
            return false;
        }
        spaces.add(spaceId);
        return true;
    }

    /** Removes the package from one space; with no space left the engine no longer holds it. */
    public synchronized boolean uninstallApp(int spaceId, String packageName) {
        TreeSet<Integer> spaces = spacesByPackage.get(packageName);
        if (spaces == null || !spaces.remove(spaceId)) {
            return false;
        }
        if (spaces.isEmpty()) {
            spacesByPackage.remove(packageName);
            apkPaths.remove(packageName);
        }
        return true;
    }

    /** Starts the app held in that space; false when it is not there or has no launch intent. */
    public boolean launchApp(Context context, String packageName, int spaceId) {
        synchronized (this) {
            TreeSet<Integer> spaces = spacesByPackage.get(packageName);
            if (spaces == null || !spaces.contains(spaceId)) {
                return false;
            }
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The stand-in runs no app processes of its own, so there is nothing of its to stop. */
    public void stopApp(String packageName) throws IOException {
    }
}
