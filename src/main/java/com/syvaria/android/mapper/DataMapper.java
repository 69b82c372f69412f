/*
 * Converts between database rows and entity objects for files and folders, and builds labelled
 * storage entries from mount paths. The file mappers read and write the same nineteen column
 * names, so a FileDetail read by cursorToFileRecord can be written back through toContentValues
 * with the same columns. Every cursor reader uses only the current row and leaves positioning to
 * the caller.
 */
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
    public static FileDetail cursorToFileRecord(Cursor c){
        if (c == null) return null;

        FileDetail fileRecord = new FileDetail();

        // getColumnIndexOrThrow throws IllegalArgumentException if any listed column is absent, so
        // the cursor's projection must include all nineteen columns.
        fileRecord.setSourcePath(c.getString(c.getColumnIndexOrThrow("_source_data")));
        fileRecord.setDataPath(c.getString(c.getColumnIndexOrThrow("_data")));
        fileRecord.setInsertType(c.getInt(c.getColumnIndexOrThrow("insert_type")));
        // The is_true column is stored as the privacy flag.
        fileRecord.setPrivacyFlag(c.getInt(c.getColumnIndexOrThrow("is_true")));
        fileRecord.setMimeType(c.getString(c.getColumnIndexOrThrow("mime_type")));
        fileRecord.setName(c.getString(c.getColumnIndexOrThrow("name")));
        fileRecord.setSize(c.getLong(c.getColumnIndexOrThrow("_size")));
        fileRecord.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        fileRecord.setFolderId(c.getInt(c.getColumnIndexOrThrow("_folder_id")));
        fileRecord.setDateAdded(c.getLong(c.getColumnIndexOrThrow("date_added")));
        fileRecord.setDateModified(c.getLong(c.getColumnIndexOrThrow("date_modified")));
        fileRecord.setDateTaken(c.getLong(c.getColumnIndexOrThrow("datetaken")));
        fileRecord.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
        fileRecord.setWidth(c.getLong(c.getColumnIndexOrThrow("width")));
        fileRecord.setHeight(c.getLong(c.getColumnIndexOrThrow("height")));

        fileRecord.setLatitude(c.getDouble(c.getColumnIndexOrThrow("latitude")));
        fileRecord.setLongitude(c.getDouble(c.getColumnIndexOrThrow("longitude")));
        fileRecord.setOrientation(c.getInt(c.getColumnIndexOrThrow("orientation")));
        fileRecord.setDuration(c.getInt(c.getColumnIndexOrThrow("duration")));
        return fileRecord;
    }


    /**
     * Returns null for null input; no _id column is written, so row identity has to come from
     * elsewhere.
     */
    public static ContentValues toContentValues(FileDetail fileRecord) {
        if (fileRecord == null) return null;

        ContentValues values = new ContentValues();

        values.put("title", fileRecord.getTitle());
        values.put("name", fileRecord.getName());
        values.put("_data", fileRecord.getDataPath());
        values.put("insert_type", fileRecord.getInsertType());
        values.put("is_true", fileRecord.getPrivacyFlag());

        values.put("_source_data", fileRecord.getSourcePath());
        values.put("mime_type", fileRecord.getMimeType());
        values.put("_folder_id", fileRecord.getFolderId());
        values.put("date_added", fileRecord.getDateAdded());
        values.put("date_modified", fileRecord.getDateModified());
        values.put("datetaken", fileRecord.getDateTaken());

        values.put("latitude", fileRecord.getLatitude());
        values.put("longitude", fileRecord.getLongitude());
        values.put("orientation", fileRecord.getOrientation());

        values.put("width", fileRecord.getWidth());
        values.put("height", fileRecord.getHeight());

        values.put("description", fileRecord.getDescription());
        values.put("_size", fileRecord.getSize());

        values.put("duration", fileRecord.getDuration());
        return values;
    }

    /**
     * Reads a folder row: the name comes from _name, not the name column used for files, and
     * _parent_id is copied as the parent id.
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
     * Returns null, not an empty list, when mountPaths is null or empty. The first path is
     * labelled internal storage, later ones USB if they contain "/usb", otherwise external; for
     * example ["/storage/emulated/0", "/mnt/usb1", "/storage/sd1"] gives internal, USB, external.
     */
    public static List<KeyValue> buildStorageItems(Context context, List<String> mountPaths) {
        List<KeyValue> list = null;
        // Declared outside the loop, so an empty path keeps the label from the previous entry, or
        // stays empty when it is the first.
        String name = "";
        if (mountPaths != null
                && mountPaths.size() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < mountPaths.size(); i++) {
                String path = mountPaths.get(i);
                // Position, not content, decides the internal label, so the order of mountPaths
                // matters.
                if (!TextUtils.isEmpty(path)) {
                    name = (i == 0 ? context.getResources()
                            .getString(R.string.internal_sdcard)
                            : (path.contains("/usb") ? context.getResources()
                            .getString(R.string.usb_sdcard)
                            : context.getResources().getString(
                            R.string.external_sdcard)));
                }
                // An entry is added for every index, including empty or null paths, so the result
                // size always equals mountPaths.size().
                KeyValue keyValue = new KeyValue();
                keyValue.setKey(path);
                keyValue.setValue(name);
                list.add(keyValue);
            }
        }
        return list;
    }
}
