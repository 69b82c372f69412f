/*
 * True only when this process, or the process calling into it over IPC, has been granted the named
 * permission.
 */
package com.syvaria.android.mapper;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
