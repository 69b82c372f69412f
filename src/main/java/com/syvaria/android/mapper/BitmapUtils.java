/*
 * Decodes a byte array into a Bitmap, returning null for a null or zero-length array instead of
 * calling BitmapFactory.
 */
package com.syvaria.android.mapper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    public static Bitmap decodeBitmap(byte[] bytes){
        if(bytes == null)
            return null;
        if(bytes.length != 0)
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        else
            return null;
    }
}
