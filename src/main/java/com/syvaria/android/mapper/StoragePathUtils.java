/*
 * Finds storage volume paths by calling StorageManager's hidden getVolumePaths and getVolumeState
 * through reflection. getStoragePaths filters the reported paths down to the primary emulated
 * volume when it is mounted and non-empty. If reflection fails, it falls back to the external
 * storage directory. getSdCardPaths returns the unfiltered list, and getVolumeState caches its
 * Method in a static field across calls.
 */
package com.syvaria.android.mapper;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.syvaria.android.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StoragePathUtils {

    private static Method volumeStateMethod;
	
	public static List<String> getStoragePaths(Context context){
		List<String> storagePaths = new ArrayList<>();
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			Method getVolumePaths = StorageManager.class.getDeclaredMethod("getVolumePaths");
			getVolumePaths.setAccessible(true);
			Object volumePaths = getVolumePaths.invoke(storageManager);
			if (volumePaths != null && volumePaths instanceof String[]) {
				for (String path : (String[]) volumePaths) {
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					// Secondary emulated users such as /storage/emulated/10 are dropped; with the
					// next check, only /storage/emulated/0 can be added, and paths outside
					// /storage/emulated/ pass this filter but are never added.
					if (path.startsWith("/storage/emulated/") && !path.equals("/storage/emulated/0")) {
						continue;
					}
					if (path.startsWith("/storage/emulated/")) {
						String state = getVolumeState(storageManager, path);
						File file = new File(path);
						// A null state from getVolumeState fails the MEDIA_MOUNTED comparison, so
						// a volume whose state cannot be read is skipped.
						if (file.exists() && Environment.MEDIA_MOUNTED.equals(state)) {
                            StatFs statFs = new StatFs(path);
                            // The long cast comes before multiplying so large volumes do not
                            // overflow int: 16,000,000 blocks of 4096 bytes give 65,536,000,000,
                            // far past Integer.MAX_VALUE.
                            long size = (long) statFs.getBlockCount() * statFs.getBlockSize();
                            if (size > 0) {
							    Logger.debug("add path " + path + ", size = " + size);
							    storagePaths.add(path);
                            }
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a missing hidden method, falls back to the primary external
			// storage directory; paths added before the exception stay in the list.
			File sdCardFile = Environment.getExternalStorageDirectory();
			if (sdCardFile != null) {
				storagePaths.add(sdCardFile.getAbsolutePath());
			}
		}
		return storagePaths;
	}
	
	/**
	 * Every volume path the StorageManager reports, mounted or not; the primary external storage
	 * alone when it reports none.
	 */
	public static String[] getSdCardPaths(Context context) {
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			Method getVolumePaths = StorageManager.class.getDeclaredMethod("getVolumePaths");
			getVolumePaths.setAccessible(true);
			Object volumePaths = getVolumePaths.invoke(storageManager);
			if (volumePaths instanceof String[] && ((String[]) volumePaths).length > 0) {
				return (String[]) volumePaths;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
	}

	public static String getVolumeState(StorageManager sm, String mountPoint) {
        String state = null;
        try {
            // The Method is looked up once on the first StorageManager's class, then reused for
            // later calls.
            if (volumeStateMethod == null) {
            	volumeStateMethod = sm.getClass().getMethod("getVolumeState", new Class[]{String.class});
            }
            if (volumeStateMethod != null) {
            	state = (String) volumeStateMethod.invoke(sm, new Object[] {mountPoint});
            }
        } catch (Exception e) {
            Logger.debug("StorageManager_getStorageVolumeState Error:" + e.getMessage());
        }
        return state;
    }
	
}
