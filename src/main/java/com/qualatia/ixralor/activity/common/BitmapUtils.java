/*
 * Converts drawables to bitmaps and brings bitmaps to the square icon size that AppConfig read
 * from resources. drawableToBitmap reuses a bitmap-backed drawable's own bitmap or renders the
 * drawable onto a new one. toIconBitmap then scales that result to iconSize.
 */
package com.qualatia.ixralor.activity.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Turns drawables into icon-sized bitmaps.
 */
public class BitmapUtils {
    /**
     * True from API 17 (Jelly Bean MR1) on.
     */
    public static final boolean supportsRelativeDrawables = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap-backed drawable hands back its own bitmap and no new one is drawn; one with a
        // null bitmap falls through and is rendered instead.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size (reported as -1) take the icon size; for example, a
        // colour drawable becomes iconSize by iconSize.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : AppConfig.iconSize;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : AppConfig.iconSize;
        // Math.max keeps createBitmap from getting a zero size when AppConfig.init has not run and
        // iconSize is still 0; that case yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the canvas changes the drawable's own bounds as a side effect of
        // the render.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Scales the bitmap to the home's icon size. */
    public static Bitmap toIconBitmap(Bitmap bitmap) {
        // With iconSize unset (0 or less), the bitmap is returned unchanged, as it is when it
        // already has the exact square size.
        if (AppConfig.iconSize <= 0 || (bitmap.getWidth() == AppConfig.iconSize && bitmap.getHeight() == AppConfig.iconSize)) {
            return bitmap;
        }
        // Both sides go to iconSize with filtering, so the aspect ratio is not kept; for example,
        // 96x72 with iconSize 48 becomes 48x48.
        return Bitmap.createScaledBitmap(bitmap, AppConfig.iconSize, AppConfig.iconSize, true);
    }
}
