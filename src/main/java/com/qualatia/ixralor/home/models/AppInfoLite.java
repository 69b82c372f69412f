package com.qualatia.ixralor.home.models;

/**
 * What the engine needs to install an app.
 */
public class AppInfoLite {
    public String packageName;
    public String path;
    public boolean fastOpen;

    /**
     * AppInstaller.install hands the engine packageName and path, not fastOpen.
     */
    public AppInfoLite(String packageName, String path, boolean fastOpen) {
        this.packageName = packageName;
        this.path = path;
        this.fastOpen = fastOpen;
    }
}
