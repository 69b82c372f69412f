/*
 * Drives the vault's CryptoManager end to end on real files under the external storage directory.
 * The flows covered are hiding and encrypting a photo, listing it, thumbnailing it and viewing it
 * through a temporary decrypted copy, and restoring it. It also covers keeping same-named files
 * apart, the life cycle of a folder, and an add that stops on a space check or on a cancel. Each
 * test writes its own sources with write and describes them to the store with detail. A hidden
 * file's path is always APP_DIR followed by its source path.
 */
package com.syvaria.android.model.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.syvaria.android.App;
import com.syvaria.android.model.CryptoManager;
import com.syvaria.android.model.constant.OperationHolder;
import com.syvaria.android.model.crypto.FileEncryptionManager;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.error.ErrorCode;
import com.syvaria.android.model.error.FileOperationException;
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

/**
 * Native graphics give real pixels and real JPEG encoding, which the thumbnail checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileOperatorTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own store from
     * ModelFactory.
     */
    private final CryptoManager store = ModelFactory.create();

    /**
     * Registers the external storage directory as a mounted, non-removable primary volume, so that
     * code looking up storage volumes finds one for these paths.
     */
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
        // A 320 by 240 image with a random red channel, seeded with 1, gives a JPEG whose bytes
        // are the same on every run but do not repeat.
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
        // The first 64 bytes must differ from the JPEG's, so the stored file does not begin with
        // the image in the clear.
        assertFalse(Arrays.equals(Arrays.copyOf(original, 64), Arrays.copyOf(stored, 64)));
        // The progress values add up to the file length plus one.
        assertEquals(original.length + 1L, progress[0]);

        // Folder 0 and type 0 list photos at the top level.
        List<FileDetail> listed = store.getFilesByFolder(0, 0, true);
        assertEquals(1, listed.size());
        assertEquals(hidden.getAbsolutePath(), listed.get(0).getDataPath());
        assertEquals(photo.getAbsolutePath(), listed.get(0).getSourcePath());
        assertEquals("image/jpeg", listed.get(0).getMimeType());

        FileEncryptionManager fem = FileEncryptionManager.getInstance();
        Bitmap thumb = fem.getThumbnail(hidden);
        assertNotNull(thumb);
        assertTrue(thumb.getWidth() > 0 && thumb.getWidth() <= 320);
        // Viewing decrypts into a separate temporary file, and the next line checks that the
        // hidden file keeps its encrypted bytes.
        File viewed = fem.getTmpDecryptedFile(hidden);
        assertArrayEquals(original, Files.readAllBytes(viewed.toPath()));
        assertArrayEquals(stored, Files.readAllBytes(hidden.toPath()));

        store.restoreFiles(listed, null, null);
        assertFalse(hidden.exists());
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        // An empty listing comes back as null, not as an empty list.
        assertNull(store.getFilesByFolder(0, 0, true));
    }

    @Test
    public void sameNamedFilesInTwoFoldersEachDecryptToTheirOwnBytes() throws Exception {
        // Both files are named a.mp4 but have different sizes, so write gives them different bytes
        // and a mixed-up copy would fail the comparison.
        File first = write("Movies/a.mp4", 3000);
        File second = write("DCIM/Camera/a.mp4", 5000);
        byte[] firstBytes = Files.readAllBytes(first.toPath());
        byte[] secondBytes = Files.readAllBytes(second.toPath());
        store.addFiles(Arrays.asList(detail(first, 1), detail(second, 1)), null);

        FileEncryptionManager fem = FileEncryptionManager.getInstance();
        // The second file is decrypted first, so a temporary copy keyed only by name would make
        // the first file's check read the wrong bytes.
        File secondCopy = fem.getTmpDecryptedFile(new File(StorageConstants.APP_DIR + second.getAbsolutePath()));
        // The temporary copy keeps the .mp4 extension.
        assertTrue(secondCopy.getName().endsWith(".mp4"));
        assertArrayEquals(secondBytes, Files.readAllBytes(secondCopy.toPath()));
        File firstCopy = fem.getTmpDecryptedFile(new File(StorageConstants.APP_DIR + first.getAbsolutePath()));
        assertArrayEquals(firstBytes, Files.readAllBytes(firstCopy.toPath()));
    }

    @Test
    public void foldersAreCreatedRenamedListedAndDeletedWithTheirFiles() throws Exception {
        int id = store.createFolder(new MediaRecord("Trips", 0, 1, 2));
        assertTrue(id > 0);
        try {
            // A second folder with the same name must throw FOLDER_EXIST rather than return a new
            // id.
            store.createFolder(new MediaRecord("Trips", 0, 1, 2));
            fail();
        } catch (FileOperationException e) {
            assertEquals(ErrorCode.FOLDER_EXIST, e.getErrorCode());
        }
        assertEquals(id, store.findFolderIdByName("Trips", 2, true));

        // The rename reuses the same id, so the folder keeps its identity and only its name
        // changes.
        store.renameFolder(new MediaRecord(id, "Rome", 0, 1, 2));
        List<MediaRecord> folders = store.getFolders(0, 2, true);
        assertEquals(1, folders.size());
        assertEquals("Rome", folders.get(0).getName());
        assertEquals(Integer.valueOf(0), folders.get(0).getParentId());
        assertEquals("Rome", store.getFolder(id, 2, true).getName());

        File doc = write("Download/ticket.pdf", 2000);
        store.addFiles(Collections.singletonList(detail(doc, 2)), null);
        List<FileDetail> files = store.getFilesByFolder(0, 2, true);
        // After the move the top level lists nothing for type 2, and the folder counts the one
        // file.
        store.moveFilesToFolder(files, id);
        assertNull(store.getFilesByFolder(0, 2, true));
        assertEquals(Integer.valueOf(1), store.countFiles(id, 2, 1));

        // Deleting the folder removes its row, the rows of its files, and the hidden file on disk.
        store.deleteFolder(id, 2, true, null);
        assertNull(store.getFolders(0, 2, true));
        assertNull(store.getFilesByType(2, true));
        assertFalse(new File(files.get(0).getDataPath()).exists());
    }

    @Test
    public void addStopsBeforeTouchingAFileWhenSpaceIsShortOrTheUserCancels() throws Exception {
        File first = write("Download/one.txt", 1500);
        File second = write("Download/two.txt", 1500);

        // Long.MAX_VALUE as the declared size makes the space check fail before any file is
        // touched, so the source stays and no row exists.
        FileDetail tooBig = detail(first, 2);
        tooBig.setSize(Long.MAX_VALUE);
        try {
            store.addFiles(Collections.singletonList(tooBig), null);
            fail();
        } catch (FileOperationException e) {
            assertEquals(ErrorCode.FREE_SPACE_NOT_ENOUGH, e.getErrorCode());
        }
        assertTrue(first.exists());
        assertNull(store.getFilesByType(2, true));

        // a cancel during the first file: it stays hidden with its row, the second is not touched
        try {
            // The listener sets the shared operation state to CANCEL on the first progress report.
            // The store then throws FILE_PROCESS_CANCEL and leaves the state at
            // FILE_OPERATION_FAIL.
            store.addFiles(Arrays.asList(detail(first, 2), detail(second, 2)), new ProgressListener() {
                @Override
                public void onProgress(Long value) {
                    OperationHolder.current = OperationHolder.OperationState.CANCEL;
                }
            });
            fail();
        } catch (FileOperationException e) {
            assertEquals(ErrorCode.FILE_PROCESS_CANCEL, e.getErrorCode());
            assertEquals(OperationHolder.OperationState.FILE_OPERATION_FAIL, OperationHolder.current);
        }
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, store.getFilesByType(2, true).size());
    }

    /**
     * The random generator is seeded with the size, so two files of equal size get identical
     * bytes; one.txt and two.txt, both 1500 bytes, have the same content.
     */
    private static File write(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static FileDetail detail(File file, int type) {
        FileDetail fd = new FileDetail();
        fd.setName(file.getName());
        // The title is the name up to its last dot, so a.jpg gives a. A name with no dot would
        // throw, since lastIndexOf returns -1.
        fd.setTitle(file.getName().substring(0, file.getName().lastIndexOf('.')));
        fd.setSize(file.length());
        // The data path is APP_DIR followed by the absolute source path, which is where the store
        // is expected to put the hidden file.
        fd.setDataPath(StorageConstants.APP_DIR + file.getAbsolutePath());
        fd.setSourcePath(file.getAbsolutePath());
        fd.setInsertType(type);
        fd.setPrivacyFlag(1);
        fd.setFolderId(0);
        // Only type 0, photos, get a MIME type here; the other types leave it null.
        fd.setMimeType(type == 0 ? "image/jpeg" : null);
        fd.setDateAdded(file.lastModified());
        fd.setDateModified(file.lastModified());
        fd.setDateTaken(file.lastModified());
        return fd;
    }
}
