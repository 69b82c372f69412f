package com.syvaria.android.mapper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Process-wide state of the vault: the display density its screens are laid out at, and whether
 * the photo browser is being left (the photo grid reads it).
 */
public final class AppRuntime {
    /**
     * volatile: written by the browser and read while the grid binds cells.
     */
    private static volatile boolean exiting;

    private AppRuntime() {
    }

    /** Lays the context's resources out at the device's own density, whatever display size the user chose. */
    public static void applyDefaultDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The device's own density, unaffected by the user's display size setting; the field needs
        // API 24.
        int dpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        float fontScale = context.getResources().getConfiguration().fontScale;
        metrics.densityDpi = dpi;
        // DENSITY_DEFAULT is 160, so 480 dpi gives density 3.0.
        metrics.density = dpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        // The font scale is applied again so text keeps the user's font size.
        metrics.scaledDensity = metrics.density * fontScale;
    }

    public static boolean isExiting() {
        return exiting;
    }

    public static void setExiting(boolean value) {
        exiting = value;
    }
}
