/*
 * Drives the file vault end to end through Robolectric, starting from the app's open-files call
 * and ending with an empty vault again. setUp wipes and recreates the storage folder that holds
 * the vault folder, points external storage at it, registers one primary volume and makes
 * FileBrowser run listings on the calling thread. The single test chains three screens in order:
 * the vault, the add screen, and the vault again after a restart. It checks the files on disk at
 * each step: originals gone and hidden copies present after adding, original bytes back after
 * moving out, both copies gone after deleting.
 */
package com.syvaria.android.activity;

import static com.syvaria.android.testing.TestSupport.forgetLastOpen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;

import com.syvaria.android.App;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.file.FileBrowser;
import com.ixralor.syvaria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.Callable;

/**
 * The vault's whole round from the home's File cell: empty vault, add two text files through the
 * add screen, open one, move one out, delete the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileVaultFlowTest.NoVolumePaths.class)
public class FileVaultFlowTest {

    /**
     * Runs up to 2000 rounds, each draining the main looper and then sleeping 10 ms, so the
     * assertion fails after roughly 20 seconds of sleeping if the condition never becomes true.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            assertTrue("timed out", i < 2000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due, so delayed
     * posts run without real waiting.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static File textFile(String path, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates the parent folders first, so a path such as Docs/a.txt works on freshly emptied
        // storage.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * A StorageManager without the hidden getVolumePaths, as on devices that block it: the vault
     * takes the primary external storage as its one root. Its volume list is the primary one.
     */
    static void addPrimaryVolume() {
        StorageManager sm = (StorageManager) App.getInstance().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", UserHandle.CURRENT,
                Environment.MEDIA_MOUNTED).setIsRemovable(false).build());
    }

    @Implements(StorageManager.class)
    public static class NoVolumePaths extends ShadowStorageManager {
        @Implementation
        protected String[] getVolumePaths() {
            throw new UnsupportedOperationException();
        }
    }

    /** The row of the list whose adapter item shows that text, clicked. */
    static void clickRow(ListView list, int position) {
        // A fresh row view from the adapter (no convert view) stands in for the clicked child, and
        // the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Mounted storage with its primary volume, listings run at once. The storage stays the folder
     * the vault folder was fixed in when StorageConstants loaded (APP_DIR outlives a test); it is
     * emptied first.
     */
    @Before
    public void setUp() throws Exception {
        // Listings then run synchronously on the calling thread, so the waits below need only
        // drain the main looper.
        FileBrowser.executor = Runnable::run;
        // The storage root is the parent of the vault folder, so the hidden copies land inside the
        // same tree that is wiped here.
        File storage = new File(StorageConstants.APP_DIR).getParentFile();
        if (storage.exists()) {
            // Reverse order places children before their parents, so each directory is already
            // empty when File.delete reaches it.
            Files.walk(storage.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addPrimaryVolume();
        forgetLastOpen();
    }

    @Test
    public void addOpenMoveOutAndDelete() throws Exception {
        File a = textFile("Docs/a.txt", "first text file");
        File b = textFile("Docs/b.txt", "second one");
        byte[] aBytes = Files.readAllBytes(a.toPath());

        App app = App.getInstance();
        // The vault screen is launched from the app object, so the intent is read from the app's
        // shadow rather than from an activity's.
        app.openFiles(app.getContext());
        Intent open = shadowOf(app).getNextStartedActivity();
        ActivityController<FileActivity> vault = Robolectric.buildActivity(FileActivity.class, open).setup();
        FileActivity fa = vault.get();
        assertEquals(View.VISIBLE, fa.findViewById(R.id.null_data_layout).getVisibility());

        fa.findViewById(R.id.btnAddToPrivacy).performClick();
        Intent add = shadowOf(fa).getNextStartedActivity();
        assertEquals(AddPrivacyFileActivity.class.getName(), add.getComponent().getClassName());
        // Taking the vault through pause and stop, as when the add screen covers it, lets the
        // restart below bring it back and list the vault again.
        vault.pause().stop();

        ActivityController<AddPrivacyFileActivity> adding = Robolectric.buildActivity(AddPrivacyFileActivity.class, add).setup();
        final AddPrivacyFileActivity apf = adding.get();
        final ListView files = (ListView) apf.findViewById(R.id.file_path_list);
        // The add screen starts with one row; clicking it brings up a listing of two rows, and
        // both are then clicked so the add button becomes enabled.
        idleUntil(() -> files.getAdapter().getCount() == 1);
        clickRow(files, 0);
        idleUntil(() -> files.getAdapter().getCount() == 2);
        clickRow(files, 0);
        clickRow(files, 1);
        idleUntil(() -> apf.findViewById(R.id.btnAddToPrivacy).isEnabled());
        apf.findViewById(R.id.btnAddToPrivacy).performClick();
        // Each hidden copy sits at APP_DIR followed by the original's absolute path, so the folder
        // layout is mirrored under the vault folder.
        final File hiddenA = new File(StorageConstants.APP_DIR + a.getAbsolutePath());
        final File hiddenB = new File(StorageConstants.APP_DIR + b.getAbsolutePath());
        idleUntil(() -> !a.exists() && !b.exists() && hiddenA.exists() && hiddenB.exists());
        idleFor(3000);
        assertTrue(apf.isFinishing());
        byte[] stored = Files.readAllBytes(hiddenA.toPath());
        // ISO-8859-1 maps every byte to one char, so the search covers the raw bytes and proves
        // the plain text is not stored as-is.
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("first text file"));

        vault.restart().start().resume();
        final ListView list = (ListView) fa.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        // The row order is not assumed: row 0 is used if its title is "a", otherwise row 1.
        int rowA = "a".equals(((FileDetail) list.getAdapter().getItem(0)).getTitle()) ? 0 : 1;
        clickRow(list, rowA);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        // Reading the content URI back must give the original bytes, so the viewer is served the
        // decoded content, not the stored copy.
        InputStream in = fa.getContentResolver().openInputStream(uri);
        assertArrayEquals(aBytes, in.readAllBytes());

        // The listener is invoked directly with a null view; it must return true, and the
        // selection it starts is what the move-out button acts on.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, rowA, rowA));
        fa.findViewById(R.id.btnMoveOutFile).performClick();
        idleUntil(() -> a.exists());
        idleFor(3000);
        assertArrayEquals(aBytes, Files.readAllBytes(a.toPath()));
        assertFalse(hiddenA.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, fa.findViewById(R.id.restore_path_tip).getVisibility());

        // After the move-out only one row, the one for b, is left.
        clickRow(list, 0);
        fa.findViewById(R.id.btnDeleteFile).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !hiddenB.exists());
        idleFor(3000);
        // b stays absent from its original place, so deleting removes the file instead of
        // restoring it.
        assertFalse(b.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, fa.findViewById(R.id.null_data_layout).getVisibility());
    }
}
