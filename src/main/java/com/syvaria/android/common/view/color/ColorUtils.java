/*
 * Mixes two ARGB colors channel by channel, or rescales a color's alpha while keeping its red,
 * green and blue.
 */
package com.syvaria.android.common.view.color;

import android.graphics.Color;

public class ColorUtils {
    private static int lerpChannel(int a, int b, float t) {
        // Linear interpolation rounded to the nearest integer, e.g. a=0, b=255, t=0.5 gives 127.5,
        // which rounds to 128.
        return Math.round(a + (b - a) * t);
    }

    public static int blendColor(int colorFrom, int colorTo, float ratio) {
        if (colorFrom == colorTo) {
            return colorTo;
        }

        if (ratio == 0.0f) {
            return colorFrom;
        } else if (ratio == 1.0f) {
            return colorTo;
        } else {
            return Color.argb(
                    lerpChannel(Color.alpha(colorFrom), Color.alpha(colorTo), ratio),
                    lerpChannel(Color.red(colorFrom), Color.red(colorTo), ratio),
                    lerpChannel(Color.green(colorFrom), Color.green(colorTo), ratio),
                    lerpChannel(Color.blue(colorFrom), Color.blue(colorTo), ratio)
            );
        }
    }

    public static int withAlpha(int color, float ratio) {
        // Keeps the RGB bits and puts the old alpha times ratio in the top byte, e.g. alpha 200 at
        // ratio 0.5 becomes 100.
        return (color & 0x00FFFFFF) | (Math.round(Color.alpha(color) * ratio) << 24);
    }
}
