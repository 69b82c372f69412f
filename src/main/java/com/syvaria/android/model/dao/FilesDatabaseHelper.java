/*
 * Defines the SQLite schema for the privacy file store. It has a files table holding one row of
 * path and media metadata per stored file, and a filesfolder table whose rows point to a parent
 * row through _parent_id. PrivacyDBProvider opens this helper under a fixed database name and
 * sends every read and write through it. The default version is 4, and an upgrade changes nothing.
 */
package com.syvaria.android.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FilesDatabaseHelper extends SQLiteOpenHelper {

    /**
     * A null factory leaves cursor creation to SQLite's default cursor.
     */
    public FilesDatabaseHelper(Context paramContext, String paramString,
                               SQLiteDatabase.CursorFactory paramCursorFactory, int paramInt) {
        super(paramContext, paramString, paramCursorFactory, paramInt);
    }

    public FilesDatabaseHelper(Context paramContext, String paramString, int paramInt) {
        this(paramContext, paramString, null, paramInt);
    }

    /**
     * PrivacyDBProvider uses this form, so it gets version 4. onCreate runs only for a new
     * database file, so a schema change reaches an existing file only through onUpgrade and a
     * higher version.
     */
    public FilesDatabaseHelper(Context paramContext, String paramString) {
        this(paramContext, paramString, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        // Because _data is UNIQUE, a second row with the same path makes the insert fail, and
        // PrivacyDBProvider.insert then falls back to updating the existing row. CHECK(year!=0)
        // rejects a year of 0, but a NULL year passes, because SQLite fails a CHECK only when it
        // evaluates to false. Columns marked DEFAULT 0 read as 0 when an insert leaves them out.
        // Because of "if not exists", running this again on an existing table changes nothing.
        paramSQLiteDatabase
                .execSQL("create table if not exists files("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "_data TEXT UNIQUE,"
                        + "_source_data TEXT,"
                        + "insert_type INTEGER,"
                        + "is_true INTEGER,"
                        + "_size INTEGER,"
                        + "_folder_id INTEGER,"
                        + "format INTEGER,"
                        + "parent INTEGER,"
                        + "date_added INTEGER,"
                        + "date_modified INTEGER,"
                        + "mime_type TEXT,"
                        + "title TEXT,"
                        + "description TEXT,"
                        + "_display_name TEXT,"
                        + "picasa_id TEXT," + "orientation INTEGER,"
                        + "latitude DOUBLE," + "longitude DOUBLE,"
                        + "datetaken INTEGER," + "mini_thumb_magic INTEGER,"
                        + "bucket_id TEXT," + "bucket_display_name TEXT,"
                        + "isprivate INTEGER," + "title_key TEXT,"
                        + "artist_id INTEGER," + "album_id INTEGER,"
                        + "composer TEXT," + "track INTEGER,"
                        + "year INTEGER CHECK(year!=0),"
                        + "is_ringtone INTEGER," + "is_music INTEGER,"
                        + "is_alarm INTEGER," + "is_notification INTEGER,"
                        + "is_podcast INTEGER," + "album_artist TEXT,"
                        + "duration INTEGER," + "bookmark INTEGER,"
                        + "artist TEXT," + "album TEXT," + "resolution TEXT,"
                        + "tags TEXT," + "category TEXT," + "language TEXT,"
                        + "mini_thumb_data TEXT," + "name TEXT,"
                        + "media_type INTEGER," + "old_id INTEGER,"
                        + "storage_id INTEGER," + "is_drm INTEGER,"
                        + "width INTEGER," + "height INTEGER,"
                        + "drm_content_uri TEXT," + "drm_offset INTEGER,"
                        + "drm_dataLen INTEGER," + "drm_rights_issuer TEXT,"
                        + "drm_content_name TEXT," + "drm_content_description TEXT,"
                        + "drm_content_vendor TEXT," + "drm_icon_uri TEXT,"
                        + "drm_method INTEGER," + "title_pinyin_key TEXT,"
                        + "name_pinyin_key TEXT," + "file_name TEXT,"
                        + "file_type INTEGER DEFAULT 0," + "group_id INTEGER DEFAULT 0,"
                        + "group_index INTEGER DEFAULT 0,"
                        + "focus_value_high INTEGER DEFAULT 0,"
                        + "focus_value_low INTEGER DEFAULT 0," + "is_best_shot INTEGER DEFAULT 0,"
                        + "group_count INTEGER DEFAULT 0," + "is_live_photo INTEGER DEFAULT 0,"
                        + "slow_motion_speed TEXT," + "is_record INTEGER DEFAULT 0,"
                        + "camera_refocus INTEGER DEFAULT 0," + "isprivate_model INTEGER DEFAULT 0,"
                        + "isaudioJpeg INTEGER DEFAULT 0," + "image_number INTEGER DEFAULT 0,"
                        + "geographic_name TEXT,"
                        + "pinyin_title TEXT," + "reserved_field1 TEXT,"
                        + "reserved_field2 TEXT," + "reserved_field3 TEXT);");

        // No column in this table is UNIQUE, so inserting a duplicate adds a new row instead of
        // failing. _parent_id holds another row's id, and no constraint enforces it.
        paramSQLiteDatabase.execSQL("create table if not exists filesfolder("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "_name TEXT,"
                + "_parent_id INTEGER," + "insert_type INTEGER," + "is_true INTEGER," + "reserved_field1 TEXT," + "reserved_field2 TEXT," + "reserved_field3 TEXT);");
    }

    /**
     * This is empty, so raising the version changes no table and moves no data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
    }
}
