package com.syvaria.android.model.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.syvaria.android.App;
import com.syvaria.android.model.CryptoManager;
import com.syvaria.android.model.crypto.FileEncryptionManager;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.listener.ProgressListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileOperatorTest {

    private final CryptoManager store = ModelFactory.create();

    @Before
    public void addInternalVolume() {
        Context context = App.getInstance().getContext();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", UserHandle.CURRENT,
                Environment.MEDIA_MOUNTED).setIsRemovable(false).build());
    }

    @Test
    public void photoIsHiddenEncryptedListedViewedAndRestored() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), x % 256, y));
            }
        }
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        byte[] original = Files.readAllBytes(photo.toPath());

        final long[] progress = {0};
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(Long value) {
                progress[0] += value;
            }
        };
        store.addFiles(Collections.singletonList(detail(photo, 0)), listener);

        File hidden = new File(StorageConstants.APP_DIR + photo.getAbsolutePath());
        assertFalse(photo.exists());
        assertTrue(hidden.exists());
        byte[] stored = Files.readAllBytes(hidden.toPath());
        assertFalse(Arrays.equals(Arrays.copyOf(original, 64), Arrays.copyOf(stored, 64)));
        assertEquals(original.length + 1L, progress[0]);

        List<FileDetail> listed = store.getFilesByFolder(0, 0, true);
        assertEquals(1, listed.size());
        assertEquals(hidden.getAbsolutePath(), listed.get(0).getDurationText());
        assertEquals(photo.getAbsolutePath(), listed.get(0).getAlbum());
        assertEquals("image/jpeg", listed.get(0).getHash());

        FileEncryptionManager fem = FileEncryptionManager.getInstance();
        Bitmap thumb = fem.getThumbnail(hidden);
        assertNotNull(thumb);
        assertTrue(thumb.getWidth() > 0 && thumb.getWidth() <= 320);
        File viewed = fem.getTmpDecryptedFile(hidden);
        assertArrayEquals(original, Files.readAllBytes(viewed.toPath()));
        assertArrayEquals(stored, Files.readAllBytes(hidden.toPath()));

        store.restoreFiles(listed, null, null);
        assertFalse(hidden.exists());
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        assertNull(store.getFilesByFolder(0, 0, true));
    }

    private static FileDetail detail(File file, int type) {
        FileDetail fd = new FileDetail();
        fd.setPath(file.getName());
        fd.setTitle(file.getName().substring(0, file.getName().lastIndexOf('.')));
        fd.setSize(file.length());
        fd.setDurationText(StorageConstants.APP_DIR + file.getAbsolutePath());
        fd.setAlbum(file.getAbsolutePath());
        fd.setWidth(type);
        fd.setHeight(1);
        fd.setRotation(0);
        fd.setHash(type == 0 ? "image/jpeg" : null);
        fd.setDateAdded(file.lastModified());
        fd.setDateModified(file.lastModified());
        fd.setDateTaken(file.lastModified());
        return fd;
    }
}
