/*
 * For a photo, the file is decoded at a power-of-two sample size that keeps both sides at or above
 * 256 px. For a video, a frame is scaled down so its longer side is at most 256 px. The bitmap is
 * then compressed to JPEG at quality 85. Any exception along the way, or a failed compress, gives
 * null.
 */
package com.syvaria.android.model.crypto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.syvaria.android.model.constant.FileTypeHolder.FileType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the small picture kept inside an encrypted photo or video.
 */
public class ThumbExtractor {

    private static final int THUMB_SIZE = 256;

    /**
     * @return the thumbnail as JPEG bytes; null for other types or when the file gives no picture
     */
    public static byte[] extract(File file, FileType type) {
        Bitmap bitmap = null;
        try {
            if (type == FileType.PHOTO) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // When the file is not an image, the bounds stay unset, the loop below never runs,
                // and the second decode returns null.
                decode(file, options);
                int sample = 1;
                // For 4000x3000 the sample goes 2, 4, 8 and stops before 16 (250 < 256), so the
                // thumbnail is 500x375; a 200x200 photo keeps sample 1 and is not enlarged.
                while (options.outWidth / (sample * 2) >= THUMB_SIZE
                        && options.outHeight / (sample * 2) >= THUMB_SIZE) {
                    sample *= 2;
                }
                // A fresh Options object clears inJustDecodeBounds, so this pass decodes the
                // pixels.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                bitmap = decode(file, options);
            } else if (type == FileType.VIDEO) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    bitmap = retriever.getFrameAtTime();
                } finally {
                    // The retriever is released even when setDataSource throws.
                    retriever.release();
                }
                if (bitmap != null) {
                    // The scale is capped at 1, so small frames are never enlarged; 1920x1080 gets
                    // 256/1920 and becomes 256x144, and Math.max keeps each side at least 1.
                    float scale = Math.min(1f, (float) THUMB_SIZE
                            / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                            Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                }
            }
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
            return null;
        }
        return out.toByteArray();
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
