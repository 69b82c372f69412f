/*
 * Serves the privacy file store through content Uris under one authority, and maps each Uri path
 * to a table in the database opened by FilesDatabaseHelper. A static UriMatcher turns the paths
 * files, filesfolder and privateapp into codes 1, 3 and 5, and the same paths with a trailing
 * numeric id into 2, 4 and 6. Each operation switches on that code to choose the table and, for
 * the id forms, an _id filter. Writes call notifyChange, so cursors from query can refresh.
 * bulkInsert reuses insert for each row inside one transaction.
 */
package com.syvaria.android.model.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.syvaria.android.Logger;

public class PrivacyDBProvider extends ContentProvider {

    /**
     * This is created in onCreate and shared by every operation, and each call asks it for the
     * database.
     */
    private FilesDatabaseHelper dbHelper;

    private static final UriMatcher uriMatcher;
    static {
        // NO_MATCH makes an unregistered Uri match as -1, which lands in each switch's default
        // branch. The # wildcard matches only digits, so codes 2, 4 and 6 guarantee that the
        // second path segment is numeric.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.ixralor.syvaria.provider", "files", 1);
        uriMatcher.addURI("com.ixralor.syvaria.provider", "files/#", 2);
        uriMatcher.addURI("com.ixralor.syvaria.provider", "filesfolder", 3);
        uriMatcher.addURI("com.ixralor.syvaria.provider", "filesfolder/#", 4);
        uriMatcher.addURI("com.ixralor.syvaria.provider", "privateapp", 5);
        uriMatcher.addURI("com.ixralor.syvaria.provider", "privateapp/#", 6);
    }

    @Override
    public boolean onCreate() {
        // Building the helper does not open the file. The database and its schema come into being
        // on the first getReadableDatabase or getWritableDatabase call.
        dbHelper = new FilesDatabaseHelper(getContext(),
                "privacyfilesdb.db");
        return dbHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor c = null;

        switch (uriMatcher.match(uri)) {
            case 1:
                c = database.query("files", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 2:
                // The path segments are [files, id], so index 1 is the id, and the matcher has
                // already ensured it is all digits. This _id filter replaces the caller's
                // selection.
                String id = uri.getPathSegments().get(1);
                c = database.query("files", projection, "_id="+id,
                        selectionArgs, null, null, sortOrder);
                break;
            case 3:
                c = database.query("filesfolder", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 4:
                String id1 = uri.getPathSegments().get(1);
                c = database.query("filesfolder", projection, "_id="+id1,
                        selectionArgs, null, null, sortOrder);
                break;
            case 5:
                c = database.query("privateapp", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 6:
                String id2 = uri.getPathSegments().get(1);
                c = database.query("privateapp", projection, "_id="+id2,
                        selectionArgs, null, null, sortOrder);
                break;
            default:
                Logger.error("Unknown URI " + uri);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // This registers the cursor so that a later notifyChange on this Uri, from insert, update
        // or delete, tells its observers to requery.
        if (c != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri inserturi = null;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Only the table Uris accept inserts. An id Uri such as files/5, or an unknown Uri,
        // reaches the else branch and throws.
        if ((uriMatcher.match(uri) == 1)
                || (uriMatcher.match(uri) == 3)
                || (uriMatcher.match(uri) == 5)) {
            switch (uriMatcher.match(uri)) {
                case 1:
                    long rowid1 = database.insert("files", "_id", values);
                    // SQLiteDatabase.insert returns -1 instead of throwing when a constraint
                    // fails, which happens with a duplicate _data because that column is UNIQUE.
                    if (rowid1 <= 0) {
                        Logger.error("Error: Failed to insert row into " + uri);
                        // the row already exists, so update it by its _data value and answer its id
                        String whereClause = "_data=?";
                        // If values has no _data, String.valueOf turns the null into the text
                        // "null", and the lookup then matches only a row that stores that text.
                        String[] whereArgs = {String.valueOf(values.getAsString("_data"))};
                        Cursor cursor = null;
                        try {
                            cursor = database.query("files", null,
                                    whereClause, whereArgs, null, null, null);
                            // The update runs only when the query finds a row, and the found row's
                            // _id becomes the result only if the update changed a row. Example:
                            // the first insert of _data "/a" gets id 7. A second insert of "/a"
                            // returns -1, the query finds row 7, that row takes the new values,
                            // and the method returns files/7.
                            if (cursor.moveToFirst() && database.update("files", values,
                                        whereClause, whereArgs) > 0)
                                rowid1 = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();

                            }
                        }
                        // A value of -1 here covers three cases: no matching row, a failed update,
                        // or an exception. The caller then gets null and no notification is sent.
                        if (rowid1 <= 0) {
                            return null;
                        }
                    }
                    // The returned Uri matches code 2, so callers can pass it straight to query,
                    // update or delete.
                    inserturi = ContentUris.withAppendedId(FileUris.filesUri, rowid1);
                    getContext().getContentResolver().notifyChange(inserturi, null);
                    break;
                case 3:
                    // filesfolder has no UNIQUE column, so there is no duplicate fallback here,
                    // and a failure simply returns null.
                    long rowid2 = database.insert("filesfolder", "_id", values);
                    if (rowid2 <= 0) {
                        Logger.error("Error: Failed to insert row into " + uri);
                        return null;
                    }
                    inserturi = ContentUris.withAppendedId(FileUris.filesFolderUri, rowid2);
                    getContext().getContentResolver().notifyChange(inserturi, null);
                    break;
                case 5:
                    long rowid3 = database.insert("privateapp", "_id", values);
                    if (rowid3 <= 0) {
                        Logger.error("Error: Failed to insert row into " + uri);
                        return null;
                    }
                    inserturi = ContentUris.withAppendedId(FileUris.privateAppUri, rowid3);
                    getContext().getContentResolver().notifyChange(inserturi, null);
                    break;
                default:
                    Logger.warn("Unknown URI " + uri);
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            return inserturi;
        } else {
            throw new IllegalArgumentException("Unknown URI" + uri);
        }

    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        int result = 0;
        // SQLiteOpenHelper hands back the same connection that insert fetches, so the insert for
        // each row joins this transaction and the whole batch commits or rolls back together.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < contentValues.length; i++) {
                // insert's return value is ignored, so result counts every call that returned,
                // including calls that returned null. An exception skips setTransactionSuccessful,
                // and endTransaction then rolls back the rows already inserted.
                insert(uri, contentValues[i]);
                result++;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("Error: Failed to bulkInsert " + uri);
        } finally {
            database.endTransaction();
        }
        // insert already sent a notification for each row's own id. This sends one more, on the
        // Uri passed in, when the count is above zero.
        if (result != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int delNum = 0;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // A null selection on a table Uri deletes every row of that table, and the notification is
        // sent even when nothing was removed.
        switch (uriMatcher.match(uri)) {
            case 1:
                delNum = database.delete("files", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 2:
                String id1 = uri.getPathSegments().get(1);
                delNum = database.delete("files", "_id=" + id1, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 3:
                delNum = database.delete("filesfolder", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 4:
                String id2 = uri.getPathSegments().get(1);
                delNum = database.delete("filesfolder", "_id=" + id2, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 5:
                delNum = database.delete("privateapp", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 6:
                String id3 = uri.getPathSegments().get(1);
                delNum = database.delete("privateapp", "_id=" + id3, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                // An unmatched Uri throws here, whereas update only logs the same case.
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return delNum;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int updateNum = 0;
        // This uses the same Uri-to-table mapping as delete. updateNum is the number of rows
        // SQLite changed, and notifyChange fires even when that number is zero.
        switch (uriMatcher.match(uri)) {
            case 1:
                updateNum = database.update("files", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 2:
                String id1 = uri.getPathSegments().get(1);
                updateNum = database.update("files", values, "_id=" + id1, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 3:
                updateNum = database.update("filesfolder", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 4:
                String id2 = uri.getPathSegments().get(1);
                updateNum = database.update("filesfolder", values, "_id=" + id2, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 5:
                updateNum = database.update("privateapp", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 6:
                String id3 = uri.getPathSegments().get(1);
                updateNum = database.update("privateapp", values, "_id=" + id3, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            // Unlike query, insert and delete, an unknown Uri here is logged and 0 is returned
            // instead of an exception.
            default:
                Logger.error("Error: Unkown URI to update: " + uri);
                break;
        }
        return updateNum;
    }

    @Override
    public String getType(Uri uri) {
        // Table Uris report the dir type for many rows, and id Uris report the item type for one
        // row. All three tables share one subtype string.
        switch (uriMatcher.match(uri)) {
            case 1:
            case 3:
            case 5:
                return "vnd.android.cursor.dir/vnd.com.ixralor.syvaria.provider";
            case 2:
            case 4:
            case 6:
                return "vnd.android.cursor.item/vnd.com.ixralor.syvaria.provider";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }


}
