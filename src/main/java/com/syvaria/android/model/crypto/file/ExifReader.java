package com.syvaria.android.model.crypto.file;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Reads the place a photo was taken from its EXIF data.
 */
public class ExifReader {

    /** Latitude and longitude in millionths of a degree; 0 when the photo has none. */
    public static class ExifData {
        public int latitude;
        public int longitude;
    }

    public static void read(File file, ExifData data) throws IOException {
        // Fields are written only when the file has a location, so without one they keep whatever
        // the caller set.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        float[] latLong = new float[2];
        if (exif.getLatLong(latLong)) {
            // Degrees times a million, rounded: 48.8566 becomes 48856600, which fits an int for
            // any latitude or longitude.
            data.latitude = Math.round(latLong[0] * 1000000);
            data.longitude = Math.round(latLong[1] * 1000000);
        }
    }
}
