package com.qualatia.ixralor.activity.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * An app icon drawn from a bitmap.
 */
public class BitmapIcon extends BitmapDrawable {

    public BitmapIcon(Bitmap bitmap) {
        // No Resources is passed, so the screen's density is not applied.
        super(null, bitmap);
    }
}
