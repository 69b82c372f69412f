package com.syvaria.android.activity;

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
import com.syvaria.android.model.file.FileBrowser;
import com.ixralor.syvaria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The vault's whole round from the home's File cell: empty vault, add two text files through the
 * add screen, open one, move one out, delete the other.
 */
@RunWith(RobolectricTestRunner.class)
public class FileVaultFlowTest {

    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static File textFile(String path, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static void addPrimaryVolume() {
        Context context = App.getInstance().getContext();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", UserHandle.CURRENT,
                Environment.MEDIA_MOUNTED).setIsRemovable(false).build());
    }

    /** The row of the list whose adapter item shows that text, clicked. */
    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Before
    public void setUp() {
        FileBrowser.executor = Runnable::run;
        addPrimaryVolume();
    }

    @Test
    public void addOpenMoveOutAndDelete() throws Exception {
        File a = textFile("Docs/a.txt", "first text file");
        File b = textFile("Docs/b.txt", "second one");
        byte[] aBytes = Files.readAllBytes(a.toPath());

        App app = App.getInstance();
        app.openFiles(app.getContext());
        Intent open = shadowOf(app).getNextStartedActivity();
        ActivityController<FileActivity> vault = Robolectric.buildActivity(FileActivity.class, open).setup();
        FileActivity fa = vault.get();
        assertEquals(View.VISIBLE, fa.findViewById(R.id.null_data_layout).getVisibility());

        fa.findViewById(R.id.btnAddToPrivacy).performClick();
        Intent add = shadowOf(fa).getNextStartedActivity();
        assertEquals(AddPrivacyFileActivity.class.getName(), add.getComponent().getClassName());
        vault.pause().stop();

        ActivityController<AddPrivacyFileActivity> adding = Robolectric.buildActivity(AddPrivacyFileActivity.class, add).setup();
        final AddPrivacyFileActivity apf = adding.get();
        final ListView files = (ListView) apf.findViewById(R.id.file_path_list);
        idleUntil(() -> files.getAdapter().getCount() == 1);
        clickRow(files, 0);
        idleUntil(() -> files.getAdapter().getCount() == 2);
        clickRow(files, 0);
        clickRow(files, 1);
        idleUntil(() -> apf.findViewById(R.id.btnAddToPrivacy).isEnabled());
        apf.findViewById(R.id.btnAddToPrivacy).performClick();
        final File hiddenA = new File(StorageConstants.APP_DIR + a.getAbsolutePath());
        final File hiddenB = new File(StorageConstants.APP_DIR + b.getAbsolutePath());
        idleUntil(() -> !a.exists() && !b.exists() && hiddenA.exists() && hiddenB.exists());
        idleFor(3000);
        assertTrue(apf.isFinishing());
        byte[] stored = Files.readAllBytes(hiddenA.toPath());
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("first text file"));

        vault.restart().start().resume();
        final ListView list = (ListView) fa.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        clickRow(list, 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        InputStream in = fa.getContentResolver().openInputStream(uri);
        assertArrayEquals(aBytes, in.readAllBytes());
        in.close();

        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        fa.findViewById(R.id.btnMoveOutFile).performClick();
        idleUntil(() -> a.exists());
        idleFor(3000);
        assertArrayEquals(aBytes, Files.readAllBytes(a.toPath()));
        assertFalse(hiddenA.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, fa.findViewById(R.id.restore_path_tip).getVisibility());

        clickRow(list, 0);
        fa.findViewById(R.id.btnDeleteFile).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !hiddenB.exists());
        idleFor(3000);
        assertFalse(b.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, fa.findViewById(R.id.null_data_layout).getVisibility());
    }
}
