/*
 * Holds permission name lists and checks an app-op through the appops system service by
 * reflection. checkAppOp looks up checkOp(int, int, String) on the service. It calls it with the
 * op number parsed from the permission argument, the Binder calling uid and this package's name,
 * and returns true only when the mode is MODE_ALLOWED.
 */
package com.syvaria.android.mapper;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

public class PermissionHelper {

	/**
	 * Ten manifest permission names as plain strings; the two lists below use the Manifest
	 * constants instead.
	 */
	public static final String[] permissions = new String[] {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_CONTACTS",
            "android.permission.CAMERA",
            "android.permission.READ_SMS",
            "android.permission.WRITE_SMS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.READ_CALL_LOG",
            "android.permission.WRITE_CALL_LOG" };

    public static final String[] contactPermissions = new String[] {
    	android.Manifest.permission.READ_CONTACTS,
        android.Manifest.permission.WRITE_CONTACTS
    };

    public static final String[] cameraPermissions = new String[] {
    	android.Manifest.permission.CAMERA
    };

    public static boolean checkAppOp(Context context, String permission) {
		try {
			Object object = context.getSystemService("appops");
			if (object == null) {
				return false;
			}
			Class serviceClass = object.getClass();
			Class[] paramTypes = new Class[3];
			paramTypes[0] = Integer.TYPE;

			paramTypes[1] = Integer.TYPE;
			paramTypes[2] = String.class;
			Method checkOp = serviceClass.getMethod("checkOp", paramTypes);
			if (checkOp == null) {
				return false;
			}
			Object[] args = new Object[3];

			// The argument must be a decimal op number as a string; a permission name throws
			// NumberFormatException, which the catch turns into false.
			args[0] = Integer.valueOf(permission);

			// Outside an incoming binder call this is the app's own uid.
			args[1] = Integer.valueOf(Binder.getCallingUid());
			args[2] = context.getPackageName();
			int mode = ((Integer) checkOp.invoke(object, args)).intValue();
			return mode == AppOpsManager.MODE_ALLOWED;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
