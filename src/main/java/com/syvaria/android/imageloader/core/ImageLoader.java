/*
 * A request checks the memory cache and otherwise queues a decode on a worker pool. The result is
 * posted back to the main thread. The requests map stores the latest cache key for each view, and
 * a finished load is applied only if its key still matches. Decoding first reads only the bounds
 * and picks a power-of-two sample size, then optionally rotates by EXIF and scales for the view.
 * Files with no image bounds are read as video frames.
 */
package com.syvaria.android.imageloader.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvaria.android.imageloader.core.assist.ImageSize;
import com.syvaria.android.imageloader.core.assist.ScaleType;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows local images, given as file:// URIs with plain (decoded) paths, in ImageViews. Each is
 * decoded and scaled for its view on a worker thread and set on the main thread; a video file
 * gives one of its frames. A view asked for another image meanwhile keeps the later one.
 */
public class ImageLoader {
	/**
	 * Only this prefix is stripped; the rest of the URI is used as the file path without any
	 * decoding.
	 */
	private static final String FILE_SCHEME = "file://";
	/**
	 * Created lazily by the synchronized getInstance.
	 */
	private static ImageLoader instance;

	/**
	 * Three daemon threads decode at most three images at once and queue the rest; being daemons,
	 * they do not keep the process alive.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Views may only be touched on the main thread, so every result is posted through this
	 * handler.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys let a view that is no longer referenced be collected along with its pending entry.
	 * The synchronized wrapper guards access from more than one thread.
	 */
	private final Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * The budget is one eighth of the maximum heap, counted in bytes because sizeOf returns each
	 * bitmap's byte count; a 256 MB heap gives a 32 MB cache.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * The lock stops two threads from creating two instances.
	 */
	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Decodes for the view's size, or the screen's while the view has none. */
	public void displayImage(String uri, ImageView view, DisplayOptions options) {
		displayImage(uri, view, options, null);
	}

	public void displayImage(String uri, final ImageView view, final DisplayOptions options, ImageSize size) {
		// An empty URI drops any pending request for the view, so an older load finishing later is
		// discarded.
		if (uri == null || uri.length() == 0) {
			requests.remove(view);
			setResource(view, options.imageForEmptyUri);
			return;
		}
		final ImageSize target = size != null ? size : targetSize(view);
		final boolean crop = view.getScaleType() == ImageView.ScaleType.CENTER_CROP;
		final String key = uri + "_" + target.getWidth() + "x" + target.getHeight() + (crop ? "_crop" : "");
		// This is recorded before the cache check, so an earlier in-flight load for this view no
		// longer matches and is dropped.
		requests.put(view, key);

		Bitmap cached = options.cacheInMemory ? memoryCache.get(key) : null;
		if (cached != null) {
			show(cached, view, options);
			return;
		}
		// Clearing first stops the previous image from showing; the loading placeholder then
		// replaces it only if its id is non-zero.
		if (options.resetViewBeforeLoading) {
			view.setImageDrawable(null);
		}
		setResource(view, options.imageOnLoading);

		final String path = uri.startsWith(FILE_SCHEME) ? uri.substring(FILE_SCHEME.length()) : uri;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The result is cached even if the view has moved on, so a later request for the
				// same key gets it from memory.
				final Bitmap bitmap = load(path, target, crop, options);
				if (bitmap != null && options.cacheInMemory) {
					memoryCache.put(key, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// If the view was given another URI or an empty one in the meantime, this
						// result is stale and is not shown.
						if (!key.equals(requests.get(view))) {
							return;
						}
						// The entry is removed so that the map holds only pending requests.
						requests.remove(view);
						if (bitmap != null) {
							show(bitmap, view, options);
						} else {
							setResource(view, options.imageOnFail);
						}
					}
				});
			}
		});
	}

	private void show(Bitmap bitmap, ImageView view, DisplayOptions options) {
		if (options.displayer != null) {
			options.displayer.display(bitmap, view);
		} else {
			view.setImageBitmap(bitmap);
		}
	}

	private void setResource(ImageView view, int resId) {
		if (resId != 0) {
			view.setImageResource(resId);
		}
	}

	/**
	 * Resolution order is measured size, then positive layout params, then the screen.
	 * MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall through, so an unmeasured view with params 200
	 * by WRAP_CONTENT gets 200 by the screen height.
	 */
	private ImageSize targetSize(ImageView view) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int width = view.getWidth();
		int height = view.getHeight();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (width <= 0 && params != null) {
			width = params.width;
		}
		if (height <= 0 && params != null) {
			height = params.height;
		}
		return new ImageSize(width > 0 ? width : metrics.widthPixels, height > 0 ? height : metrics.heightPixels);
	}

	/** Runs on a worker thread. Null when the file is neither a readable image nor a video. */
	private Bitmap load(String path, ImageSize target, boolean crop, DisplayOptions options) {
		// The first pass reads only the bounds into decode; a file that is not an image leaves
		// them unset.
		BitmapFactory.Options decode = new BitmapFactory.Options();
		decode.inJustDecodeBounds = true;
		decodeFile(path, decode);
		Bitmap bitmap;
		if (decode.outWidth > 0 && decode.outHeight > 0) {
			decode.inJustDecodeBounds = false;
			decode.inPreferredConfig = options.bitmapConfig;
			decode.inSampleSize = 1;
			// Doubles the sample while both halved sides still reach the target. For 4000x3000
			// into 1000x700 this gives 2, then 4 (1000x750), and stops before 8 (500x375).
			while (decode.outWidth / (decode.inSampleSize * 2) >= target.getWidth()
					&& decode.outHeight / (decode.inSampleSize * 2) >= target.getHeight()) {
				decode.inSampleSize *= 2;
			}
			bitmap = decodeFile(path, decode);
		} else {
			bitmap = videoFrame(path);
		}
		if (bitmap == null) {
			return null;
		}

		Matrix matrix = new Matrix();
		// At 90 or 270 degrees the width and height are swapped, so the scale is computed for the
		// image as it will appear.
		int rotation = options.considerExifParams ? exifRotation(path) : 0;
		matrix.postRotate(rotation);
		int width = rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
		int height = rotation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
		// For 1000x750 into 500x500, sx is 0.5 and sy is 0.667. Cropping takes 0.667 and gives
		// about 667x500; fitting takes 0.5 and gives 500x375.
		if (options.scaleType == ScaleType.EXACTLY_STRETCHED) {
			// A cropping view is filled on both sides; any other shows the whole image inside.
			float sx = (float) target.getWidth() / width;
			float sy = (float) target.getHeight() / height;
			float scale = crop ? Math.max(sx, sy) : Math.min(sx, sy);
			matrix.postScale(scale, scale);
		}
		// With no rotation and no scaling, the decoded bitmap is returned without making a copy.
		if (matrix.isIdentity()) {
			return bitmap;
		}
		// The matrix applies the rotation and then the scale, with filtering, in a single new
		// bitmap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * An IOException, such as a missing file, gives null; in the bounds-only pass the result is
	 * null anyway and only options is filled in.
	 */
	private Bitmap decodeFile(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(path));
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing was written
				}
			}
		}
	}

	private Bitmap videoFrame(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// setDataSource or getFrameAtTime throwing, for example on a file that is not media,
			// yields null.
			retriever.setDataSource(path);
			return retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				// Releasing in finally frees the retriever on both success and failure.
				retriever.release();
			} catch (Exception e) {
				// already released
			}
		}
	}

	/**
	 * Only the three plain rotations are recognised; flips, other values and unreadable EXIF all
	 * give 0.
	 */
	private int exifRotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
