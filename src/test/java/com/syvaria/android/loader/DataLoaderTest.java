package com.syvaria.android.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.ixralor.syvaria.R;
import com.syvaria.android.App;
import com.syvaria.android.model.MediaStoreQuery;
import com.syvaria.android.model.dao.FileUris;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.factory.ModelFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    private List<Map<String, Object>> loaded;

    @Test
    public void loadDataDeliversTheDefaultAlbumAndEachFolderWithItsPhotos() throws Exception {
        int rome = ModelFactory.create().createFolder(new MediaRecord("Rome", 0, 1, 0));
        insertPhoto("/vault/a.jpg", 0);
        insertPhoto("/vault/b.jpg", rome);

        new DataLoader(App.getInstance().getContext()).loadData(0, 0, true, new DataListener() {
            @Override
            public void onDataLoaded(List<Map<String, Object>> data) {
                loaded = data;
            }

            @Override
            public void onDataUpdated(List<Map<String, Object>> data) {
            }
        });
        for (int i = 0; i < 500 && loaded == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, loaded.size());
        assertEquals(App.getInstance().getString(R.string.private_photos), loaded.get(0).get(MediaStoreQuery.folderNameKey));
        assertEquals("/vault/a.jpg", files(loaded.get(0)).get(0).get(MediaStoreQuery.filePathKey));
        assertEquals("Rome", loaded.get(1).get(MediaStoreQuery.folderNameKey));
        assertEquals(rome, loaded.get(1).get(MediaStoreQuery.folderIdKey));
        assertEquals(1, files(loaded.get(1)).size());
        assertEquals("/vault/b.jpg", files(loaded.get(1)).get(0).get(MediaStoreQuery.filePathKey));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> files(Map<String, Object> album) {
        return (List<Map<String, Object>>) album.get(MediaStoreQuery.folderListKey);
    }

    private static void insertPhoto(String path, int folder) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("insert_type", 0);
        values.put("is_true", 1);
        values.put("_folder_id", folder);
        App.getInstance().getContentResolver().insert(FileUris.filesUri, values);
    }
}
