/*
 * Holds the app's storage paths under external storage, the temporary folder inside them, a format
 * version and a buffer size.
 */
package com.syvaria.android.model.crypto;

import android.os.Environment;

public class StorageConstants {
    //版本
    public static byte FORMAT_VERSION = 1;

    //应用文件存放目录
    public final static String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/.IxraLor";
    //上次加密不完全,临时文件也存放于此目录下次加密时处理
   public final static String TMP_DIR = APP_DIR + "/TMP";


    public static int BUFFER_SIZE = 1024;


}
