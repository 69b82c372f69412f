/*
 * A test registers files with add after install has set the provider up under
 * MediaStore.AUTHORITY. Each query builds its rows again from that list, checking the disk each
 * time. A file deleted from disk therefore drops out without any call to delete, and a file
 * written later appears.
 */
package com.syvaria.android.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's media store for tests (Robolectric has none): answers the "media" authority with one
 * row per file the test added and that still exists, as the device's scanner would list it. Image
 * URIs list images, video URIs videos. The volume filter in the app's selection (/storage/emulated/)
 * is the device's layout, so selections and sort orders are not applied; a delete by _data drops
 * the file's row.
 */
public class TestMediaStore extends ContentProvider {
	/**
	 * Rows come out in the order files were added; adding a file twice lists it twice.
	 */
	private final List<File> files = new ArrayList<File>();

	/**
	 * Returns the provider instance so the test can call add on it.
	 */
	public static TestMediaStore install() {
		return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
	}

	public File add(File file) {
		files.add(file);
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Only URIs whose path contains /video/ list videos; any other URI lists images.
		boolean video = uri.getPath().contains("/video/");
		if (projection == null) {
			projection = new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE };
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (File file : files) {
			String mime = mimeType(file);
			// A file is skipped if it is gone, if its extension is not known, or if it is of the
			// other kind from the one the URI asks for.
			if (!file.exists() || mime == null || mime.startsWith("video/") != video) {
				continue;
			}
			// Decoding bounds only reads the image dimensions, without building a bitmap.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			try (InputStream in = new FileInputStream(file)) {
				BitmapFactory.decodeStream(in, null, bounds);
			} catch (IOException e) {
				// A file that cannot be opened is left out rather than failing the whole query.
				continue;
			}
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = column(projection[i], file, mime, bounds);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private static Object column(String name, File file, String mime, BitmapFactory.Options bounds) {
		switch (name) {
		case MediaStore.MediaColumns.DATA:
			return file.getAbsolutePath();
		case MediaStore.MediaColumns.SIZE:
			return file.length();
		case MediaStore.MediaColumns.TITLE:
			// Strips only the last extension: a.tar.gz gives a.tar.
			return file.getName().replaceFirst("\\.[^.]*$", "");
		case MediaStore.MediaColumns.MIME_TYPE:
			return mime;
		case MediaStore.MediaColumns.DATE_ADDED:
		case MediaStore.MediaColumns.DATE_MODIFIED:
			// DATE_ADDED and DATE_MODIFIED are seconds, while DATE_TAKEN below stays in
			// milliseconds, the same units the platform's media store uses.
			return file.lastModified() / 1000;
		case MediaStore.MediaColumns.DATE_TAKEN:
			return file.lastModified();
		case MediaStore.MediaColumns.WIDTH:
			return bounds.outWidth;
		case MediaStore.MediaColumns.HEIGHT:
			return bounds.outHeight;
		default:
			// Columns not handled here come back as null rather than failing the query.
			return null;
		}
	}

	private static String mimeType(File file) {
		// The name is lowercased with Locale.ROOT, so B.JPG maps to image/jpeg whatever the
		// default locale is.
		String name = file.getName().toLowerCase(Locale.ROOT);
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".gif")) {
			return "image/gif";
		} else if (name.endsWith(".mp4")) {
			return "video/mp4";
		} else if (name.endsWith(".3gp")) {
			return "video/3gpp";
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		// Walks backwards so that remove(i) does not skip the entry after it. Only the first
		// selection argument is compared, against the absolute path, and the selection text is
		// ignored; with no arguments nothing is removed and 0 is returned.
		for (int i = files.size() - 1; i >= 0; i--) {
			if (selectionArgs != null && selectionArgs.length > 0
					&& files.get(i).getAbsolutePath().equals(selectionArgs[0])) {
				files.remove(i);
				count++;
			}
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts store nothing; rows come only from add.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
