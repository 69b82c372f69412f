/*
 * Forwards each FileDao call unchanged to the ContentResolver of the App singleton's context. That
 * resolver is fetched anew on every call, so App must hold a context before any call.
 */
package com.syvaria.android.model.dao.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.syvaria.android.App;
import com.syvaria.android.model.dao.FileDao;

import java.util.List;

/**
 * FileDao over the application's ContentResolver.
 */
public class ContentDaoImpl implements FileDao {

    private ContentResolver resolver() {
        return App.getInstance().getContext().getContentResolver();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return resolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Integer bulkInsert(Uri uri, List<ContentValues> contentValues) {
        // The list becomes an array because the resolver takes one. The boxed result is the row
        // count the provider reports.
        return resolver().bulkInsert(uri, contentValues.toArray(new ContentValues[0]));
    }

    @Override
    public boolean insert(Uri uri, ContentValues values) {
        // A null Uri from the provider counts as a failed insert.
        return resolver().insert(uri, values) != null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return resolver().delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return resolver().update(uri, values, selection, selectionArgs);
    }
}
