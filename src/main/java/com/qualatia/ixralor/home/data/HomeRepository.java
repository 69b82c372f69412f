package com.qualatia.ixralor.home.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.magic.box.client.core.AppManagerClient;
import com.qualatia.ixralor.home.models.InstalledItem;
import com.syvaria.android.App;

/**
 * Makes home items of the apps the engine holds.
 */
public class HomeRepository {
    private static final HomeRepository instance = new HomeRepository();

    public static HomeRepository getInstance() {
        return instance;
    }

    /** The item of an app the engine holds, with its label and icon; null when it holds none. */
    public InstalledItem queryItem(String packageName) {
        // The engine is asked first, so an app found only on the device gives null.
        if (AppManagerClient.getInstance().getInstalledAppInfo(packageName, 0) == null) {
            return null;
        }
        // App.onCreate must have run, or getInstance is null here.
        PackageManager pm = App.getInstance().getContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return new InstalledItem(packageName, info.loadLabel(pm), info.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            // If the device no longer has the package, its name is used as the label, with the
            // system's default icon.
            return new InstalledItem(packageName, packageName, pm.getDefaultActivityIcon());
        }
    }
}
