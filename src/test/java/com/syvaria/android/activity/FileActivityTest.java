/*
 * Robolectric tests for the vault's file list screen. They use a store from ModelFactory and the
 * setup from FileVaultFlowTest. Records are seeded straight into the store through hide, which
 * builds a record the way the add screen does, and through folder. The tests then check folders
 * listed before files, folder navigation with its path bar and back handling, opening files by
 * type, rescanning the vault folder, edit-mode selection, and deleting a folder together with its
 * contents.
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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.android.model.CryptoManager;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.factory.ModelFactory;
import com.ixralor.syvaria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileVaultFlowTest.NoVolumePaths.class)
public class FileActivityTest {

    /**
     * One store per test, used both to seed records and to read them back.
     */
    private final CryptoManager store = ModelFactory.create();

    @Before
    public void setUp() throws Exception {
        new FileVaultFlowTest().setUp();
    }

    /** Hides the file as the add screen does; returns its path in the vault. */
    private File hide(File file, int folderId) throws Exception {
        FileDetail fd = new FileDetail();
        fd.setName(file.getName());
        fd.setTitle(file.getName().substring(0, file.getName().lastIndexOf('.')));
        fd.setSize(file.length());
        fd.setDataPath(StorageConstants.APP_DIR + file.getAbsolutePath());
        fd.setSourcePath(file.getAbsolutePath());
        fd.setInsertType(2);
        fd.setPrivacyFlag(1);
        fd.setFolderId(0);
        fd.setDateTaken(file.lastModified());
        store.addFiles(Collections.singletonList(fd), null);
        if (folderId != 0) {
            store.moveFilesToFolder(Collections.singletonList(fd), folderId);
        }
        return new File(fd.getDataPath());
    }

    private int folder(String name) throws Exception {
        // The value returned by createFolder serves as the folder id for hide and
        // moveFilesToFolder.
        return store.createFolder(new MediaRecord(name, 0, 1, 2));
    }

    /**
     * Compares icons by the resource id the drawable was created from.
     */
    private static int iconOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFoldersFirstThenFilesWithSpaceFigures() throws Exception {
        hide(textFile("Docs/notes.txt", "hello"), 0);
        folder("Work");
        FileActivity fa = Robolectric.setupActivity(FileActivity.class);
        ListView list = (ListView) fa.findViewById(R.id.listView);

        // One folder and one file: the folder is listed first even though the file was hidden
        // first.
        assertEquals(2, list.getAdapter().getCount());
        View folderRow = list.getAdapter().getView(0, null, list);
        assertEquals("Work", textOf(folderRow, R.id.private_filename));
        assertEquals(R.drawable.qk_ic_file_list_folder, iconOf(folderRow, R.id.fileshow_icon));
        View fileRow = list.getAdapter().getView(1, null, list);
        assertEquals("notes", textOf(fileRow, R.id.private_filename));
        assertEquals(R.drawable.file_txt, iconOf(fileRow, R.id.fileshow_icon));
        assertEquals(View.GONE, fa.findViewById(R.id.null_data_layout).getVisibility());
        // "hello" is five bytes, so the used figure starts with 5; the free figure only has to be
        // longer than its label.
        assertTrue(textOf(fa.getWindow().getDecorView(), R.id.file_used_space).startsWith("Used: 5"));
        assertTrue(textOf(fa.getWindow().getDecorView(), R.id.file_avail_space).length() > "Free: ".length());
    }

    @Test
    public void folderOpensWithPathBarAndBackGoesUp() throws Exception {
        int work = folder("Work");
        hide(textFile("Docs/inner.txt", "x"), work);
        FileActivity fa = Robolectric.setupActivity(FileActivity.class);
        ListView list = (ListView) fa.findViewById(R.id.listView);
        // At the root only the folder shows, because the file was moved into it.
        assertEquals(1, list.getAdapter().getCount());

        // Opening the folder lists its one file and a path bar with two entries, the second named
        // after the folder.
        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("inner", textOf(list.getAdapter().getView(0, null, list), R.id.private_filename));
        LinearLayout pathBar = (LinearLayout) fa.findViewById(R.id.path_bar_linearlayout);
        assertEquals(View.VISIBLE, fa.findViewById(R.id.path_bar_horizontalscrollview).getVisibility());
        assertEquals(2, pathBar.getChildCount());
        assertEquals("Work", textOf(pathBar.getChildAt(1), R.id.path_text));

        // The first back returns to the root and hides the path bar without finishing; the second
        // back finishes.
        fa.onBackPressed();
        assertFalse(fa.isFinishing());
        assertEquals("Work", textOf(list.getAdapter().getView(0, null, list), R.id.private_filename));
        assertEquals(View.INVISIBLE, fa.findViewById(R.id.path_bar_horizontalscrollview).getVisibility());
        fa.onBackPressed();
        assertTrue(fa.isFinishing());
    }

    @Test
    public void returningFromAFileInAFolderListsTheRootAndBackLeaves() throws Exception {
        int work = folder("Work");
        hide(textFile("Docs/inner.txt", "x"), work);
        ActivityController<FileActivity> vault = Robolectric.buildActivity(FileActivity.class).setup();
        FileActivity fa = vault.get();
        ListView list = (ListView) fa.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        clickRow(list, 0);
        // After a row inside the folder is clicked, the activity goes through pause, stop,
        // restart, start and resume. It must come back listing the root, so a single back finishes
        // it.
        vault.pause().stop().restart().start().resume();

        assertEquals("Work", textOf(list.getAdapter().getView(0, null, list), R.id.private_filename));
        fa.onBackPressed();
        assertTrue(fa.isFinishing());
    }

    @Test
    public void unknownTypeShowsCannotOpenAndApkNeedsInstallPermission() throws Exception {
        hide(textFile("Docs/data.qqq", "?"), 0);
        hide(textFile("Download/app.apk", "PK"), 0);
        FileActivity fa = Robolectric.setupActivity(FileActivity.class);
        ListView list = (ListView) fa.findViewById(R.id.listView);
        // The order of the two files is not assumed; the .qqq row is found by its title, "data".
        int qqq = "data".equals(((FileDetail) list.getAdapter().getItem(0)).getTitle()) ? 0 : 1;

        list.performItemClick(null, qqq, qqq);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(fa.getString(R.string.file_not_open), shadowOf(dialog).getMessage().toString());

        idleFor(1500);
        // The apk row must produce the permission-denied toast and start no activity.
        list.performItemClick(null, 1 - qqq, 1 - qqq);
        assertEquals(fa.getString(R.string.ope_exception_permission_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(fa).getNextStartedActivity());
    }

    @Test
    public void refreshListsFilesFoundInTheVaultFolder() throws Exception {
        FileActivity fa = Robolectric.setupActivity(FileActivity.class);
        ListView list = (ListView) fa.findViewById(R.id.listView);
        assertEquals(0, list.getAdapter().getCount());
        // Writes a file under APP_DIR with no record in the store. The refresh button must find
        // it, list it by title and hide the refresh container.
        File stray = new File(StorageConstants.APP_DIR + "/storage/x/found.txt");
        stray.getParentFile().mkdirs();
        Files.write(stray.toPath(), "found".getBytes());

        fa.findViewById(R.id.topbarphoto_refreshbtn).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        idleFor(1000);
        assertEquals("found", textOf(list.getAdapter().getView(0, null, list), R.id.private_filename));
        assertEquals(View.GONE, fa.findViewById(R.id.refreshcontainer).getVisibility());
    }

    @Test
    public void editSelectsBySelectAllAndClears() throws Exception {
        hide(textFile("Docs/a.txt", "a"), 0);
        hide(textFile("Docs/b.txt", "b"), 0);
        FileActivity fa = Robolectric.setupActivity(FileActivity.class);
        ListView list = (ListView) fa.findViewById(R.id.listView);
        View delete = fa.findViewById(R.id.btnDeleteFile);

        // In edit mode, delete is enabled only while a row is selected; clicking the same row
        // twice deselects it.
        fa.findViewById(R.id.btnEditFile).performClick();
        idleFor(100);
        assertEquals(View.VISIBLE, fa.findViewById(R.id.layout_edit).getVisibility());
        assertFalse(delete.isEnabled());
        list.performItemClick(null, 1, 1);
        idleFor(100);
        assertTrue(delete.isEnabled());
        list.performItemClick(null, 1, 1);
        idleFor(100);
        assertFalse(delete.isEnabled());

        View selectAll = fa.findViewById(R.id.topbar_batch_op);
        // The first select-all checks every row and the second clears them all.
        selectAll.performClick();
        idleFor(100);
        for (int i = 0; i < 2; i++) {
            View check = list.getAdapter().getView(i, null, list).findViewById(R.id.file_select);
            assertEquals(R.drawable.btn_privacy_check_on, shadowOf(check.getBackground()).getCreatedFromResId());
        }
        selectAll.performClick();
        idleFor(100);
        assertFalse(delete.isEnabled());

        // Leaving batch mode brings back the add layout and hides the per-row check marks.
        fa.findViewById(R.id.topbar_batch_exit).performClick();
        assertEquals(View.VISIBLE, fa.findViewById(R.id.layout_add).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.file_select).getVisibility());
    }

    @Test
    public void deletingAFolderCountsAndRemovesTheFilesInside() throws Exception {
        int work = folder("Work");
        File inner = hide(textFile("Docs/inner.txt", "x"), work);
        File outer = hide(textFile("Docs/outer.txt", "y"), 0);
        FileActivity fa = Robolectric.setupActivity(FileActivity.class);
        ListView list = (ListView) fa.findViewById(R.id.listView);

        // A long click on the folder row must be consumed and selects that row for deletion.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        fa.findViewById(R.id.btnDeleteFile).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation is formatted with a count of 1, the selected folder. Afterwards the
        // file inside is gone, the outer file remains, and no folder is left.
        assertEquals(fa.getString(R.string.del_secrecy_photo_message_num, 1), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !inner.exists());
        idleFor(3000);

        assertTrue(outer.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("outer", textOf(list.getAdapter().getView(0, null, list), R.id.private_filename));
        List<MediaRecord> folders = store.getFolders(0, 2, true);
        // Either null or an empty list counts as no folders.
        assertTrue(folders == null || folders.isEmpty());
    }
}
