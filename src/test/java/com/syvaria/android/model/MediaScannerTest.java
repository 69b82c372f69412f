/*
 * Seeds the vault with one hidden file whose path is APP_DIR followed by its original path, and
 * one row that points at a file never written. It then checks what MediaScanner.scanBatch does
 * with that state. The first scan must rebuild a row for the file, recovering its source path,
 * name, MIME type and size, and must drop the stale row. A second scan over the same list must
 * report no change.
 */
package com.syvaria.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;

import com.syvaria.android.App;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.dao.FileUris;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.factory.ModelFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {

    @Test
    public void scanBatchRebuildsMissingRowsAndDropsStaleOnes() throws Exception {
        Context context = App.getInstance().getContext();
        String source = new File(Environment.getExternalStorageDirectory(), "DCIM/scan/b.png").getAbsolutePath();
        // The hidden copy sits at APP_DIR plus the full source path; the scanner's rebuilt row
        // must yield that source path again by stripping the prefix.
        File hidden = new File(StorageConstants.APP_DIR + source);
        hidden.getParentFile().mkdirs();
        Files.write(hidden.toPath(), new byte[2048]);

        ContentValues stale = new ContentValues();
        // This row points at gone.png, which never exists on disk, so it is the stale one the scan
        // has to drop.
        stale.put("_data", StorageConstants.APP_DIR + "/gone.png");
        stale.put("insert_type", 0);
        stale.put("is_true", 1);
        stale.put("_folder_id", 0);
        context.getContentResolver().insert(FileUris.filesUri, stale);

        List<String> found = new ArrayList<String>();
        // Walks the hidden folder; it holds only b.png, so exactly one path is found.
        MediaScanner.collectFiles(hidden.getParent(), found);
        assertEquals(1, found.size());
        // True here means the scan changed rows: one was added and one removed.
        assertTrue(MediaScanner.scanBatch(context, found, 0, true));

        List<FileDetail> rows = ModelFactory.create().getFilesByFolder(0, 0, true);
        assertEquals(1, rows.size());
        assertEquals(hidden.getAbsolutePath(), rows.get(0).getDataPath());
        assertEquals(source, rows.get(0).getSourcePath());
        assertEquals("b.png", rows.get(0).getName());
        assertEquals("image/png", rows.get(0).getMimeType());
        // 2048 is the number of zero bytes written to the hidden file above.
        assertEquals(2048, rows.get(0).getSize());

        // The rows now match the disk, so the same batch gives false.
        assertFalse(MediaScanner.scanBatch(context, found, 0, true));
    }
}
