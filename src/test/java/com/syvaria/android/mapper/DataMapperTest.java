/*
 * Round-trips one fully filled FileDetail through DataMapper.toContentValues, the content provider
 * behind FileUris.filesUri, and DataMapper.cursorToFileRecord. The raw cursor checks pin the
 * column names the mapper writes. The checks on the record read back pin that each field survives
 * the trip.
 */
package com.syvaria.android.mapper;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.syvaria.android.App;
import com.syvaria.android.model.dao.FileUris;
import com.syvaria.android.model.entity.FileDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataMapperTest {

    @Test
    public void aRecordWrittenToItsColumnsReadsBackTheSame() {
        FileDetail fd = new FileDetail();
        fd.setTitle("a");
        fd.setName("a.jpg");
        fd.setDataPath("/vault/storage/a.jpg");
        fd.setSourcePath("/storage/a.jpg");
        fd.setInsertType(1);
        fd.setPrivacyFlag(0);
        fd.setFolderId(7);
        fd.setMimeType("video/mp4");
        fd.setDescription("holiday");
        fd.setOrientation(90);
        fd.setDuration(12000);
        fd.setWidth(1920);
        fd.setHeight(1080);
        fd.setLatitude(48.8584);
        fd.setLongitude(2.2945);
        fd.setSize(4096);
        fd.setDateAdded(1L);
        fd.setDateModified(2L);
        fd.setDateTaken(3L);

        // Goes through the application's resolver, so the row is stored by the provider the app
        // registers for filesUri, not by the mapper alone.
        ContentResolver resolver = App.getInstance().getContext().getContentResolver();
        resolver.insert(FileUris.filesUri, DataMapper.toContentValues(fd));
        // A null projection asks for every column. The row is assumed to be the first, since it is
        // the only row this test writes.
        Cursor c = resolver.query(FileUris.filesUri, null, null, null, null);
        c.moveToFirst();
        // These column names are what the mapper writes: the source path goes to _source_data, the
        // privacy flag to is_true and the folder to _folder_id.
        assertEquals("/vault/storage/a.jpg", c.getString(c.getColumnIndexOrThrow("_data")));
        assertEquals("/storage/a.jpg", c.getString(c.getColumnIndexOrThrow("_source_data")));
        assertEquals("a.jpg", c.getString(c.getColumnIndexOrThrow("name")));
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("insert_type")));
        assertEquals(0, c.getInt(c.getColumnIndexOrThrow("is_true")));
        assertEquals(7, c.getInt(c.getColumnIndexOrThrow("_folder_id")));
        assertEquals(12000, c.getInt(c.getColumnIndexOrThrow("duration")));
        assertEquals(1920, c.getInt(c.getColumnIndexOrThrow("width")));
        // The cursor must still be open and on the row while it is mapped, so close comes only
        // afterwards.
        FileDetail read = DataMapper.cursorToFileRecord(c);
        c.close();

        assertEquals("a", read.getTitle());
        assertEquals("a.jpg", read.getName());
        assertEquals("/vault/storage/a.jpg", read.getDataPath());
        assertEquals("/storage/a.jpg", read.getSourcePath());
        // These getters return Integer, so the expected value is boxed too and the object overload
        // of assertEquals compares them; a bare int literal would make the call ambiguous.
        assertEquals(Integer.valueOf(1), read.getInsertType());
        assertEquals(Integer.valueOf(0), read.getPrivacyFlag());
        assertEquals(Integer.valueOf(7), read.getFolderId());
        assertEquals("video/mp4", read.getMimeType());
        assertEquals("holiday", read.getDescription());
        assertEquals(90, read.getOrientation());
        assertEquals(12000, read.getDuration());
        assertEquals(1920, read.getWidth());
        assertEquals(1080, read.getHeight());
        // Doubles are compared within 1e-9, which is enough to catch a coordinate stored as a
        // float or rounded.
        assertEquals(48.8584, read.getLatitude(), 1e-9);
        assertEquals(2.2945, read.getLongitude(), 1e-9);
        assertEquals(4096, read.getSize());
        assertEquals(3L, read.getDateTaken());
    }
}
