package com.syvaria.android.mapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.entity.KeyValue;
import com.syvaria.android.model.entity.MediaRecord;
import com.ixralor.syvaria.R;

import java.util.ArrayList;
import java.util.List;

public class DataMapper {
    /**
     * Reads the current cursor row; the cursor must already be positioned, and a missing column
     * throws IllegalArgumentException.
     */
    public static FileDetail cursorToFileRecord(Cursor c){
        if (c == null) return null;

        FileDetail mMediaRecord = new FileDetail();

        mMediaRecord.setSourcePath(c.getString(c.getColumnIndexOrThrow("_source_data")));
        mMediaRecord.setDataPath(c.getString(c.getColumnIndexOrThrow("_data")));
        mMediaRecord.setInsertType(c.getInt(c.getColumnIndexOrThrow("insert_type")));
        mMediaRecord.setPrivacyFlag(c.getInt(c.getColumnIndexOrThrow("is_true")));
        mMediaRecord.setMimeType(c.getString(c.getColumnIndexOrThrow("mime_type")));
        mMediaRecord.setName(c.getString(c.getColumnIndexOrThrow("name")));
        mMediaRecord.setSize(c.getLong(c.getColumnIndexOrThrow("_size")));
        mMediaRecord.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        mMediaRecord.setFolderId(c.getInt(c.getColumnIndexOrThrow("_folder_id")));
        mMediaRecord.setDateAdded(c.getLong(c.getColumnIndexOrThrow("date_added")));
        mMediaRecord.setDateModified(c.getLong(c.getColumnIndexOrThrow("date_modified")));
        mMediaRecord.setDateTaken(c.getLong(c.getColumnIndexOrThrow("datetaken")));
        mMediaRecord.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
        mMediaRecord.setWidth(c.getLong(c.getColumnIndexOrThrow("width")));
        mMediaRecord.setHeight(c.getLong(c.getColumnIndexOrThrow("height")));

        mMediaRecord.setLatitude(c.getDouble(c.getColumnIndexOrThrow("latitude")));
        mMediaRecord.setLongitude(c.getDouble(c.getColumnIndexOrThrow("longitude")));
        mMediaRecord.setOrientation(c.getInt(c.getColumnIndexOrThrow("orientation")));
        mMediaRecord.setDuration(c.getInt(c.getColumnIndexOrThrow("duration")));
        return mMediaRecord;
    }


    /**
     * Column names must match those read in cursorToFileRecord so a written row maps back; returns
     * null for a null record.
     */
    public static ContentValues toContentValues(FileDetail pMediaRecord) {
        if (pMediaRecord == null) return null;

        ContentValues values = new ContentValues();

        values.put("title", pMediaRecord.getTitle());
        values.put("name", pMediaRecord.getName());
        values.put("_data", pMediaRecord.getDataPath());
        values.put("insert_type", pMediaRecord.getInsertType());
        values.put("is_true", pMediaRecord.getPrivacyFlag());

        values.put("_source_data", pMediaRecord.getSourcePath());
        values.put("mime_type", pMediaRecord.getMimeType());
        values.put("_folder_id", pMediaRecord.getFolderId());
        values.put("date_added", pMediaRecord.getDateAdded());
        values.put("date_modified", pMediaRecord.getDateModified());
        values.put("datetaken", pMediaRecord.getDateTaken());

        values.put("latitude", pMediaRecord.getLatitude());
        values.put("longitude", pMediaRecord.getLongitude());
        values.put("orientation", pMediaRecord.getOrientation());

        values.put("width", pMediaRecord.getWidth());
        values.put("height", pMediaRecord.getHeight());

        values.put("description", pMediaRecord.getDescription());
        values.put("_size", pMediaRecord.getSize());

        values.put("duration", pMediaRecord.getDuration());
        return values;
    }

    /**
     * Maps a folder row; the cursor must be positioned on a row with _id, _name, insert_type,
     * is_true and _parent_id.
     */
    public static MediaRecord cursorToFolderRecord(Cursor c) {
        if (c == null) return null;

        MediaRecord mMediaRecord = new MediaRecord();
        mMediaRecord.setKey(c.getInt(c.getColumnIndexOrThrow("_id")));
        mMediaRecord.setName(c.getString(c.getColumnIndexOrThrow("_name")));

        mMediaRecord.setInsertType(c.getInt(c.getColumnIndexOrThrow("insert_type")));
        mMediaRecord.setPrivacyFlag(c.getInt(c.getColumnIndexOrThrow("is_true")));
        mMediaRecord.setParentId(c.getInt(c.getColumnIndexOrThrow("_parent_id")));
        return mMediaRecord;
    }

    /**
     * Returns null, not an empty list, when no mount paths are given; otherwise one entry per
     * path, in order.
     */
    public static List<KeyValue> buildStorageItems(Context context, List<String> mountPaths) {
        List<KeyValue> list = null;
        String name = "";
        if (mountPaths != null
                && mountPaths.size() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < mountPaths.size(); i++) {
                String path = mountPaths.get(i);
                if (!TextUtils.isEmpty(path)) {
                    // Index 0 is always labelled internal; later paths containing "/usb" get the
                    // USB label, others the external label.
                    name = (i == 0 ? context.getResources()
                            .getString(R.string.internal_sdcard)
                            : (path.contains("/usb") ? context.getResources()
                            .getString(R.string.usb_sdcard)
                            : context.getResources().getString(
                            R.string.external_sdcard)));
                }
                // An empty path is still added, keyed by that path and carrying the previous
                // entry's label, or "" if it is first.
                KeyValue keyValue = new KeyValue();
                keyValue.setKey(path);
                keyValue.setValue(name);
                list.add(keyValue);
            }
        }
        return list;
    }
}
