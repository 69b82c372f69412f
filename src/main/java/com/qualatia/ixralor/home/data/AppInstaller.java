/*
 * Builds the app lists and calls the engine through AppManagerClient. The two loaders run on
 * TaskRunner's worker thread and fill a list captured in their closures. Each then maps the
 * finished promise to that list, so callers get the full list on the main thread. install and
 * uninstall call the engine directly on the caller's thread.
 */
package com.qualatia.ixralor.home.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.magic.box.client.core.AppManagerClient;
import com.magic.box.parcel.InstallResult;
import com.magic.box.parcel.InstalledAppInfo;
import com.qualatia.ixralor.base.TaskRunner;
import com.qualatia.ixralor.home.models.AppEntry;
import com.qualatia.ixralor.home.models.AppInfoLite;
import com.qualatia.ixralor.home.models.AppItem;
import com.qualatia.ixralor.home.models.CloneItem;
import com.qualatia.ixralor.home.models.InstalledItem;

import org.jdeferred.DoneFilter;
import org.jdeferred.Promise;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Lists the device's apps and the engine's, and installs into and uninstalls from the engine.
 */
public class AppInstaller implements AppListLoader {
    private final Context context;

    public AppInstaller(Context context) {
        this.context = context;
    }

    /** The device's launchable apps (this one left out), each with its clone count in the engine. */
    @Override
    public Promise<List<AppEntry>, Throwable, Void> load(Context context) {
        // Filled on the worker thread and handed out only through the DoneFilter, which runs after
        // the task has resolved.
        List<AppEntry> entries = new ArrayList<>();
        return TaskRunner.getInstance().execute(() -> {
            // Uses the method's context argument, not the field.
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            HashSet<String> seen = new HashSet<>();
            for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
                ApplicationInfo info = resolveInfo.activityInfo.applicationInfo;
                // Skips this app itself and extra launcher activities of a package already seen,
                // so each package yields one entry.
                if (info.packageName.equals(context.getPackageName()) || !seen.add(info.packageName)) {
                    continue;
                }
                AppEntry entry = new AppEntry();
                entry.packageName = info.packageName;
                entry.path = info.sourceDir;
                entry.title = info.loadLabel(pm);
                entry.icon = info.loadIcon(pm);
                InstalledAppInfo installed = AppManagerClient.getInstance().getInstalledAppInfo(info.packageName, 0);
                // Space 0 is the app itself; for example, an app installed in spaces 0, 1 and 2
                // gets a clone count of 2, and an app not in the engine gets 0.
                entry.cloneCount = installed == null ? 0 : installed.getInstalledSpaceIds().length - 1;
                entries.add(entry);
            }
        }).then((DoneFilter<Void, List<AppEntry>>) v -> entries);
    }

    /** The engine's apps: an InstalledItem for space 0 and a CloneItem for every other space. */
    public Promise<List<AppItem>, Throwable, Void> loadInstalled() {
        // Filled on the worker thread and returned through the DoneFilter once the task resolves.
        List<AppItem> items = new ArrayList<>();
        return TaskRunner.getInstance().execute(() -> {
            for (InstalledAppInfo info : AppManagerClient.getInstance().getInstalledApps(0)) {
                // One InstalledItem per app is shared by its space-0 entry and all of its clones.
                InstalledItem item = HomeRepository.getInstance().queryItem(info.packageName);
                for (int spaceId : info.getInstalledSpaceIds()) {
                    // Items follow the engine's space order; for example, spaces 0 and 3 yield the
                    // InstalledItem and then CloneItem(item, 3).
                    items.add(spaceId == 0 ? item : new CloneItem(item, spaceId));
                }
            }
        }).then((DoneFilter<Void, List<AppItem>>) v -> items);
    }

    /** Installs into the engine's space 0; call it off the UI thread. */
    public InstallResult install(AppInfoLite app) {
        return AppManagerClient.getInstance().installPackage(app.packageName, app.path);
    }

    public void uninstall(String packageName, int spaceId) {
        // The engine takes the space id first and the package second, the reverse of this method's
        // parameters.
        AppManagerClient.getInstance().uninstallApp(spaceId, packageName);
    }
}
