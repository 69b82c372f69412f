/*
 * Robolectric tests of the video vault from end to end: listing, refreshing, adding through
 * AddVideoActivity, playing, batch selection, deleting, moving out and cancelling an add. Setup
 * puts two seeded random-byte videos in Movies under the external storage root that holds APP_DIR
 * and registers them with TestMediaStore. It also resets static state that tests change:
 * OperationHolder.current, the restore tip and the last-open record. Most tests first call
 * hideBoth to move both videos into the vault through the model layer. They then open the vault
 * with openVault and poll with waitFor, because the list fills asynchronously. hidden maps an
 * original path to its vault path, so tests can inspect stored bytes directly.
 */
package com.syvaria.android.activity;

import static com.syvaria.android.testing.TestSupport.deleteTree;
import static com.syvaria.android.testing.TestSupport.forgetLastOpen;
import static com.syvaria.android.testing.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralor.syvaria.R;
import com.syvaria.android.App;
import com.syvaria.android.AppUtils;
import com.syvaria.android.mapper.FileInfoHelper;
import com.syvaria.android.model.MediaStoreQuery;
import com.syvaria.android.model.RecordMapper;
import com.syvaria.android.model.constant.OperationHolder;
import com.syvaria.android.model.constant.OperationHolder.OperationState;
import com.syvaria.android.model.crypto.FileEncryptionManager;
import com.syvaria.android.model.crypto.FileOpener;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.entity.Track;
import com.syvaria.android.model.factory.ModelFactory;
import com.syvaria.android.testing.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VideoVaultTest {

    private Application app;
    private TestMediaStore media;
    /**
     * Movies folder under the storage root, recreated empty before each test.
     */
    private File movies;
    private File a;
    private File b;
    /**
     * Plain contents kept so tests can compare them with the stored, restored or served bytes.
     */
    private byte[] aBytes;
    private byte[] bBytes;

    @Before
    public void twoVideosOnExternalStorage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // APP_DIR is fixed when StorageConstants loads, while Robolectric gives each test its own
        // external storage: point it back at APP_DIR's, as on a device
        File root = new File(StorageConstants.APP_DIR).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // Registers a mounted, non-removable primary volume at the same root, so StorageManager
        // queries resolve to the folder the vault uses.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal",
                UserHandle.CURRENT, Environment.MEDIA_MOUNTED).setIsRemovable(false).build());
        // Clears anything under the fixed APP_DIR path so the vault starts empty.
        deleteTree(new File(StorageConstants.APP_DIR));
        movies = new File(root, "Movies");
        deleteTree(movies);
        movies.mkdirs();
        // Seeds 1 and 2 give fixed, distinct contents, and b (6000 bytes) is the larger of the
        // two, as the back-during-add test relies on.
        aBytes = randomBytes(3000, 1);
        bBytes = randomBytes(6000, 2);
        a = write(new File(movies, "a.mp4"), aBytes);
        b = write(new File(movies, "b.mp4"), bBytes);
        media = TestMediaStore.install();
        media.add(a);
        media.add(b);
        // Static and shared across tests; the back-during-add test leaves it at CANCEL, so it must
        // be reset here.
        OperationHolder.current = OperationState.SUCCESS;
        AppUtils.setShowRestoreTip(false);
        forgetLastOpen();
    }

    @Test
    public void theHomesVideoCellOpensTheEmptyVault() throws Exception {
        App.getInstance().openVideos(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());

        final VideoActivity vault = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The empty-vault view becomes visible only after loading finishes, so this is polled
        // rather than checked at once.
        waitFor(() -> vault.findViewById(R.id.null_private_video).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, vault.findViewById(R.id.listView).getVisibility());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.addcontainer).getVisibility());
        assertEquals(View.GONE, vault.findViewById(R.id.editaddcontainer).getVisibility());
    }

    @Test
    public void tracksWithTheSameTitleAreEqualAndHashAlike() {
        assertEquals(new Track(), new Track());
        // Two tracks built from equal fields must fall into one HashSet slot, which needs equals
        // and hashCode to agree.
        Set<Track> set = new HashSet<Track>(Arrays.asList(new Track(hidden(a).getPath(), "-- : -- : --", "0", "0"),
                new Track(hidden(a).getPath(), "-- : -- : --", "0", "0")));
        assertEquals(1, set.size());
    }

    @Test
    public void hiddenVideosAreListedWithNameDurationAndSize() throws Exception {
        hideBoth();
        final VideoActivity vault = openVault(2);
        View row = row(vault, 0);
        assertEquals("a.mp4", text(row, R.id.textView1));
        // Duration uses the spaced "hh : mm : ss" form, and these random-byte files show all
        // zeros.
        assertEquals("00 : 00 : 00", text(row, R.id.textView2));
        // The expected size comes from the same formatter applied to the vault copy, so the test
        // does not depend on the size format.
        assertEquals(FileInfoHelper.getInstance().formatFileSize(hidden(a).getPath()), text(row, R.id.textView3));
        assertEquals("b.mp4", text(row(vault, 1), R.id.textView1));
        assertEquals(View.GONE, vault.findViewById(R.id.null_private_video).getVisibility());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.editaddcontainer).getVisibility());
    }

    @Test
    public void theBottomBarOffersEditAndAddWhenTheListLoadsBeforeTheFirstLayout() throws Exception {
        hideBoth();
        // Only create and start run here, so the adapter fills before the first layout pass.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).create().start();
        final VideoActivity vault = controller.get();
        waitFor(() -> list(vault).getAdapter().getCount() == 2);
        controller.resume().visible();
        // Runs the pending layout so the bottom-bar buttons get real sizes; a zero size would mean
        // the bar was left collapsed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vault.findViewById(R.id.btnEditVideo).getWidth() > 0);
        assertTrue(vault.findViewById(R.id.btnAddVideo).getHeight() > 0);
    }

    @Test
    public void refreshListsVideosFoundUnderTheVaultFolder() throws Exception {
        final VideoActivity vault = openVault(0);
        // A plain file is placed straight at the vault path, bypassing add, so only the refresh
        // can find it.
        write(hidden(a), aBytes);
        vault.findViewById(R.id.topbarphoto_refreshbtn).performClick();
        waitFor(() -> list(vault).getAdapter().getCount() == 1);
        assertEquals("a.mp4", text(row(vault, 0), R.id.textView1));
        // the "refreshed" strip goes away again
        waitFor(() -> vault.findViewById(R.id.refreshcontainer).getVisibility() == View.GONE);
    }

    @Test
    public void addingPicksDeviceVideosHidesAndEncryptsThemAndTheVaultListsThem() throws Exception {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
        final VideoActivity vault = controller.get();
        waitFor(() -> vault.findViewById(R.id.null_private_video).getVisibility() == View.VISIBLE);
        vault.findViewById(R.id.btnAddToPrivacy).performClick();
        Intent intent = shadowOf(vault).getNextStartedActivity();
        assertEquals(AddVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Pauses and stops the vault as if the picker covered it; the later start and resume
        // reload the list.
        controller.pause().stop();

        final AddVideoActivity picker = Robolectric.buildActivity(AddVideoActivity.class, intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("a.mp4", ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
        // Add is disabled while nothing is selected; the batch button then selects both cells and
        // enables it.
        assertFalse(picker.findViewById(R.id.btnAddToPrivacy).isEnabled());
        picker.findViewById(R.id.topbar_batch_op).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.findViewById(R.id.btnAddToPrivacy).isEnabled());

        picker.findViewById(R.id.btnAddToPrivacy).performClick();
        // The add runs off the main thread and finishes the picker when done.
        waitFor(picker::isFinishing);

        for (File video : new File[] { a, b }) {
            assertFalse(video.exists());
            byte[] stored = Files.readAllBytes(hidden(video).toPath());
            // Only the first 64 bytes are compared: the stored file must differ from the plain
            // content there, showing it was not just moved.
            assertFalse(Arrays.equals(Arrays.copyOf(stored, 64), Arrays.copyOf(originalOf(video), 64)));
        }
        controller.start().resume();
        waitFor(() -> list(vault).getAdapter().getCount() == 2);
        assertEquals("a.mp4", text(row(vault, 0), R.id.textView1));
        assertEquals(FileInfoHelper.getInstance().formatFileSize(hidden(b).getPath()), text(row(vault, 1), R.id.textView3));
    }

    @Test
    public void playingAVideoHandsAViewerAContentUriOfItsOriginalBytes() throws Exception {
        hideBoth();
        VideoActivity vault = openVault(2);
        ListView list = list(vault);
        // Row 1 is b, whose exact bytes are expected back from the content URI.
        list.performItemClick(row(vault, 1), 1, 1);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/mp4", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        InputStream in = app.getContentResolver().openInputStream(intent.getData());
        // The buffer is 100 bytes larger than b, so a stream longer than the original would show
        // up in n and fail the comparison.
        byte[] served = new byte[bBytes.length + 100];
        int n = 0;
        // Reads until read returns 0 or -1, adding each chunk's length to n.
        for (int r; (r = in.read(served, n, served.length - n)) > 0; ) {
            n += r;
        }
        // not closed: closing a ParcelFileDescriptor under Robolectric needs java.io opened to it
        assertArrayEquals(bBytes, Arrays.copyOf(served, n));
    }

    @Test
    public void leavingTheVaultDeletesThePlayedCopiesAndEncryptsALargeVideoAgain() throws Exception {
        // 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte over 10 MiB.
        byte[] bigBytes = randomBytes(10 * 1024 * 1024 + 1, 3);
        File big = media.add(write(new File(movies, "c.mp4"), bigBytes));
        hideBoth();
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
        final VideoActivity vault = controller.get();
        waitFor(() -> list(vault).getAdapter().getCount() == 3);
        // as a row's click plays them, without its guard against a second click within a second
        FileOpener.openFile(vault, hidden(b).getPath());
        FileOpener.openFile(vault, hidden(big).getPath());
        File tmp = new File(StorageConstants.TMP_DIR);
        // Only one temp entry, b's copy: the asserts show the large file is decrypted in place
        // instead of being copied to TMP_DIR.
        assertEquals(1, tmp.list().length);
        assertArrayEquals(Arrays.copyOf(bigBytes, 64), Arrays.copyOf(Files.readAllBytes(hidden(big).toPath()), 64));

        // Destroying the vault must remove TMP_DIR and encrypt the large file where it lies again.
        controller.pause().stop().destroy();
        assertFalse(tmp.exists());
        assertFalse(Arrays.equals(Arrays.copyOf(bigBytes, 64), Arrays.copyOf(Files.readAllBytes(hidden(big).toPath()), 64)));
        // Decrypting the re-encrypted file to a temp copy gives the original bytes back, so the
        // round trip loses nothing.
        File again = FileEncryptionManager.getInstance().getTmpDecryptedFile(hidden(big));
        assertArrayEquals(bigBytes, Files.readAllBytes(again.toPath()));
    }

    @Test
    public void batchModeSelectsAllClearsAndCancels() throws Exception {
        hideBoth();
        final VideoActivity vault = openVault(2);
        ListView list = list(vault);
        // A long press enters batch mode and checks only the pressed row.
        list.getOnItemLongClickListener().onItemLongClick(list, row(vault, 1), 1, 1);
        assertEquals(View.VISIBLE, vault.findViewById(R.id.layout_edit).getVisibility());
        assertEquals(View.VISIBLE, ((android.widget.CheckBox) row(vault, 1).findViewById(R.id.checkbox1)).getVisibility());
        assertTrue(((android.widget.CheckBox) row(vault, 1).findViewById(R.id.checkbox1)).isChecked());
        assertFalse(((android.widget.CheckBox) row(vault, 0).findViewById(R.id.checkbox1)).isChecked());
        assertTrue(vault.findViewById(R.id.btnDeleteVideo).isEnabled());

        TextView op = (TextView) vault.findViewById(R.id.topbar_batch_op);
        // With one of two checked, the first click selects all and the label switches to
        // clean-all; the second click clears them all.
        op.performClick();
        assertTrue(((android.widget.CheckBox) row(vault, 0).findViewById(R.id.checkbox1)).isChecked());
        assertEquals(vault.getString(R.string.topbar_clean_all), op.getText().toString());
        op.performClick();
        assertFalse(((android.widget.CheckBox) row(vault, 1).findViewById(R.id.checkbox1)).isChecked());
        // Move-out is disabled once nothing is selected.
        assertFalse(vault.findViewById(R.id.btnMoveOutVideo).isEnabled());

        list.performItemClick(row(vault, 0), 0, 0);
        assertTrue(((android.widget.CheckBox) row(vault, 0).findViewById(R.id.checkbox1)).isChecked());
        vault.findViewById(R.id.topbar_batch_text_exit).performClick();
        assertEquals(View.GONE, vault.findViewById(R.id.layout_edit).getVisibility());
        assertEquals(View.GONE, row(vault, 0).findViewById(R.id.checkbox1).getVisibility());
        // The refresh button is back after leaving batch mode, so the normal top bar was restored.
        assertNotNull(vault.findViewById(R.id.topbarphoto_refreshbtn));
    }

    @Test
    public void deleteAsksWithTheCountThenDeletesTheSelected() throws Exception {
        hideBoth();
        final VideoActivity vault = openVault(2);
        ListView list = list(vault);
        list.getOnItemLongClickListener().onItemLongClick(list, row(vault, 1), 1, 1);
        vault.findViewById(R.id.btnDeleteVideo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation message is formatted with the selected count, here 1.
        assertEquals(vault.getString(R.string.del_secrecy_photo_message_num, 1),
                shadowOf(dialog).getMessage().toString());
        // The neutral button confirms the delete.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        waitFor(() -> list(vault).getAdapter().getCount() == 1);
        assertFalse(hidden(b).exists());
        // The original stays absent too: deleting removes the vault copy and puts nothing back.
        assertFalse(b.exists());
        assertTrue(hidden(a).exists());
        assertEquals("a.mp4", text(row(vault, 0), R.id.textView1));
    }

    @Test
    public void deletingEveryVideoLeavesEditMode() throws Exception {
        hideBoth();
        final VideoActivity vault = openVault(2);
        ListView list = list(vault);
        list.getOnItemLongClickListener().onItemLongClick(list, row(vault, 0), 0, 0);
        // After the long press checks row 0, this selects both, so the delete empties the vault.
        vault.findViewById(R.id.topbar_batch_op).performClick();
        vault.findViewById(R.id.btnDeleteVideo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        waitFor(() -> vault.findViewById(R.id.layout_edit).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, vault.findViewById(R.id.null_private_video).getVisibility());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.addcontainer).getVisibility());
        assertNotNull(vault.findViewById(R.id.topbarphoto_refreshbtn));
    }

    @Test
    public void moveOutPutsTheSelectedBackAndShowsTheRestoreTip() throws Exception {
        hideBoth();
        final VideoActivity vault = openVault(2);
        ListView list = list(vault);
        list.getOnItemLongClickListener().onItemLongClick(list, row(vault, 0), 0, 0);
        // Moves out row 0, which is a.
        vault.findViewById(R.id.btnMoveOutVideo).performClick();

        waitFor(() -> list(vault).getAdapter().getCount() == 1);
        // a's exact bytes are back at its original path and its vault copy is gone.
        assertArrayEquals(aBytes, Files.readAllBytes(a.toPath()));
        assertFalse(hidden(a).exists());
        assertEquals("b.mp4", text(row(vault, 0), R.id.textView1));
        final View tip = vault.findViewById(R.id.restore_path_tip);
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        // The tip names the vault by its private_video string.
        assertTrue(((TextView) tip.findViewById(R.id.msg_text)).getText().toString()
                .contains(vault.getString(R.string.private_video)));
    }

    @Test
    public void backDuringAnAddCancelsTheRestAndStays() throws Exception {
        // Opened with no intent; the picker still lists both device videos.
        final AddVideoActivity picker = Robolectric.buildActivity(AddVideoActivity.class).setup().get();
        picker.findViewById(R.id.topbar_batch_op).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.findViewById(R.id.btnAddToPrivacy).isEnabled());
        FileEncryptionManager cipher = FileEncryptionManager.getInstance();
        // encrypting a file waits on the cipher: holding it stops the add after the first video
        // has moved, so that back comes mid-operation
        synchronized (cipher) {
            picker.findViewById(R.id.btnAddToPrivacy).performClick();
            // Polls every 5 ms, up to 4000 times (20 s), until a's vault file exists.
            for (int i = 0; !hidden(a).exists(); i++) {
                assertTrue(i < 4000);
                Thread.sleep(5);
            }
            // Back arrives while the add is blocked on the cipher, so the state turns to CANCEL
            // but the picker does not finish yet.
            picker.onBackPressed();
            assertEquals(OperationState.CANCEL, OperationHolder.current);
            assertFalse(picker.isFinishing());
        }
        // Releasing the lock lets the add notice the cancel and finish the picker.
        waitFor(picker::isFinishing);
        assertFalse(a.exists());
        // the larger video, second in the grid, was never touched
        assertArrayEquals(bBytes, Files.readAllBytes(b.toPath()));
        assertFalse(hidden(b).exists());
    }

    private byte[] originalOf(File video) {
        // Only a or b may be passed; anything other than a gets b's bytes.
        return video.equals(a) ? aBytes : bBytes;
    }

    private void hideBoth() throws Exception {
        // Moves every video that the media store query returns into the vault, then asserts one of
        // each side of the move.
        List<FileDetail> records = RecordMapper.toRecords(1, 1,
                MediaStoreQuery.queryMedia(app, MediaStoreQuery.MediaType.VIDEO, false));
        ModelFactory.create().addFiles(records, null);
        assertFalse(a.exists());
        assertTrue(hidden(b).exists());
    }

    private VideoActivity openVault(final int count) throws Exception {
        final VideoActivity vault = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // With count 0, an empty adapter cannot be told apart from one that has not loaded, so the
        // empty view's visibility is awaited instead.
        waitFor(() -> (count == 0 ? vault.findViewById(R.id.null_private_video).getVisibility() == View.VISIBLE
                : list(vault).getAdapter().getCount() == count));
        return vault;
    }

    private static ListView list(VideoActivity vault) {
        return (ListView) vault.findViewById(R.id.listView);
    }

    private static View row(VideoActivity vault, int position) {
        ListView list = list(vault);
        // A null convertView builds a fresh row, so its checkboxes reflect the adapter's current
        // state and not a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static File hidden(File video) {
        // The vault path is APP_DIR followed by the full original path: for a it is APP_DIR plus
        // the absolute path of Movies/a.mp4.
        return new File(StorageConstants.APP_DIR + video.getAbsolutePath());
    }


    private static byte[] randomBytes(int size, long seed) {
        byte[] bytes = new byte[size];
        // A fixed seed gives the same bytes on every run.
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    private static File write(File file, byte[] bytes) throws Exception {
        // Creates missing parent folders so files can be written straight into vault paths.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

}
