// Stand-in for the virtual-app engine's com.magic.box.parcel.InstalledAppInfo (the engine is a host
// this project runs in and no registry serves it): what the engine tells of one app it holds.
package com.magic.box.parcel;

public class InstalledAppInfo {
    public final String packageName;
    public final String apkPath;
    private final int[] spaceIds;

    public InstalledAppInfo(String packageName, String apkPath, int[] spaceIds) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.spaceIds = spaceIds;
    }

    /** The spaces the app is installed in, ascending. */
    public int[] getInstalledSpaceIds() {
        return spaceIds.clone();
    }
}
