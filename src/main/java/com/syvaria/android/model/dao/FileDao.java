/*
 * Declares the query, insert, bulk insert, update and delete operations on content Uris. Unlike
 * ContentProvider, insert here reports only success as a boolean, and bulkInsert takes a List.
 */
package com.syvaria.android.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public interface FileDao {
    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                 String sortOrder);

    Integer bulkInsert(Uri uri, List<ContentValues> contentValues);

    boolean insert(Uri uri, ContentValues values);

    int delete(Uri uri, String selection, String[] selectionArgs);

    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
