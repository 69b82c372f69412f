/*
 * Robolectric tests for the screen that picks device files to hide. It is opened on external
 * storage with the root directory, its label and a restore-mode flag as extras. Setup and the
 * helpers for creating files and idling the looper come from FileVaultFlowTest. In normal mode a
 * checked folder has its visible files moved into the vault. In restore mode the screen returns a
 * chosen folder path as its result.
 */
package com.syvaria.android.activity;

import static com.syvaria.android.activity.FileVaultFlowTest.clickRow;
import static com.syvaria.android.activity.FileVaultFlowTest.idleFor;
import static com.syvaria.android.activity.FileVaultFlowTest.idleUntil;
import static com.syvaria.android.activity.FileVaultFlowTest.textFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.factory.ModelFactory;
import com.syvaria.android.model.file.FileBrowser;
import com.syvaria.android.model.file.FileItem;
import com.ixralor.syvaria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileVaultFlowTest.NoVolumePaths.class)
public class AddPrivacyFileActivityTest {

    private String root;

    @Before
    public void setUp() throws Exception {
        // Reuses the vault flow test's setup, so storage and the store start in the same state for
        // every test.
        new FileVaultFlowTest().setUp();
        root = Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * In restore mode, the same extra key that carries the boolean flag here also carries the
     * picked path in the result.
     */
    private AddPrivacyFileActivity open(boolean restoreMode) {
        Intent intent = new Intent().putExtra("root_directory", root)
                .putExtra("root_directory_label", "Phone storage")
                .putExtra("open_file_browser_flags", restoreMode);
        return Robolectric.buildActivity(AddPrivacyFileActivity.class, intent).setup().get();
    }

    private static String name(ListView list, int position) {
        return ((FileItem) list.getAdapter().getItem(position)).fileName;
    }

    @Test
    public void selectedFolderAddsTheVisibleFilesUnderIt() throws Exception {
        // Docs holds two visible files at different depths and one dot file, and Empty holds only
        // .nomedia. Only Docs may be listed, with a count of (2), so the dot file is not counted.
        File a = textFile("Docs/a.txt", "a");
        File b = textFile("Docs/sub/b.txt", "b");
        File dot = textFile("Docs/.dot", "hidden");
        textFile("Empty/.nomedia", "");
        AddPrivacyFileActivity apf = open(false);
        ListView list = (ListView) apf.findViewById(R.id.file_path_list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Docs", name(list, 0));
        assertEquals("(2)", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.file_count)).getText().toString());
        // The add button stays disabled until a row is checked.
        assertFalse(apf.findViewById(R.id.btnAddToPrivacy).isEnabled());

        list.getAdapter().getView(0, null, list).findViewById(R.id.file_checkbox).performClick();
        idleUntil(() -> apf.findViewById(R.id.btnAddToPrivacy).isEnabled());
        apf.findViewById(R.id.btnAddToPrivacy).performClick();
        // The originals disappear, a copy exists at APP_DIR plus the original absolute path, and
        // the dot file stays where it was; the 3 s idle lets the screen finish before its state is
        // checked.
        idleUntil(() -> !a.exists() && !b.exists());
        idleFor(3000);

        assertTrue(dot.exists());
        assertTrue(new File(StorageConstants.APP_DIR + b.getAbsolutePath()).exists());
        // Two records are expected, one for each moved file.
        List<FileDetail> hidden = ModelFactory.create().getFilesByFolder(0, 2, true);
        assertEquals(2, hidden.size());
        assertTrue(apf.isFinishing());
    }

    @Test
    public void restoreModeReturnsThePickedFolder() throws Exception {
        // Music holds one file and Empty is an empty directory. In restore mode both are listed,
        // Empty first, and rows show no checkbox.
        textFile("Music/x.mp3", "x");
        new File(root, "Empty").mkdirs();
        AddPrivacyFileActivity apf = open(true);
        ListView list = (ListView) apf.findViewById(R.id.file_path_list);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Empty", name(list, 0));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.file_checkbox).getVisibility());

        // Opening Music lists its single file. After that row is clicked the button is enabled,
        // and the result is root + "/Music", the folder being browsed.
        clickRow(list, 1);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        clickRow(list, 0);
        assertTrue(apf.findViewById(R.id.btnAddToPrivacy).isEnabled());
        apf.findViewById(R.id.btnAddToPrivacy).performClick();

        assertTrue(apf.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(apf).getResultCode());
        assertEquals(root + "/Music", shadowOf(apf).getResultIntent().getStringExtra("open_file_browser_flags"));
    }

    @Test
    public void unmountedStorageShowsTheNotAvailablePage() throws Exception {
        textFile("Docs/a.txt", "a");
        AddPrivacyFileActivity apf = open(false);
        ListView list = (ListView) apf.findViewById(R.id.file_path_list);
        idleUntil(() -> list.getAdapter().getCount() == 1);

        // The storage state is set before each broadcast so the screen reads a state that matches
        // the event; it swaps the list for the not-available page and back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        apf.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file://" + root)));
        idleFor(100);
        assertEquals(View.VISIBLE, apf.findViewById(R.id.sd_not_available_page).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        apf.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + root)));
        idleFor(100);
        assertEquals(View.GONE, apf.findViewById(R.id.sd_not_available_page).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
