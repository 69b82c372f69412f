/*
 * Tests the image vault on a simulated device that holds three small JPEGs in DCIM/Holiday,
 * registered with a test media store. Each test starts from an empty vault folder, because that
 * folder outlives single tests. Most tests put photos into the vault directly through hide, which
 * goes through the same CryptoManager and RecordMapper calls the app uses. They then build the
 * album list, album grid or full-screen viewer the way the app opens them and work their buttons
 * and dialogs. Results are checked both on disk (originals removed or restored byte for byte,
 * hidden copies differing from the originals) and in the records RecordMapper returns.
 */
package com.syvaria.android.activity;

import static com.syvaria.android.testing.TestSupport.deleteTree;
import static com.syvaria.android.testing.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralor.syvaria.R;
import com.syvaria.android.App;
import com.syvaria.android.model.CryptoManager;
import com.syvaria.android.model.PhotoGridAdapter;
import com.syvaria.android.model.GifPhotoView;
import com.syvaria.android.model.MediaStoreQuery;
import com.syvaria.android.model.RecordMapper;
import com.syvaria.android.model.dao.FileUris;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.factory.ModelFactory;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.testing.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageVaultTest {
    private Context context;
    private TestMediaStore media;
    /**
     * photos and originals are parallel arrays indexed 0 to 2: the device file and the bytes it
     * held before any test action.
     */
    private File[] photos = new File[3];
    private byte[][] originals = new byte[3][];

    @Before
    public void deviceWithThreePhotos() throws Exception {
        context = App.getInstance().getContext();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // A mounted, non-removable primary volume at the external storage directory.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", UserHandle.CURRENT,
                Environment.MEDIA_MOUNTED).setIsRemovable(false).build());
        media = TestMediaStore.install();
        // The vault's folder is fixed when StorageConstants loads, so it outlives each test.
        deleteTree(new File(StorageConstants.APP_DIR));
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Holiday");
        folder.mkdirs();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            // media.add returns the file it registers; p0, p1 and p2 are filled red, green and
            // blue.
            photos[i] = media.add(jpeg(new File(folder, "p" + i + ".jpg"), colors[i]));
            originals[i] = Files.readAllBytes(photos[i].toPath());
        }
    }

    /** From the Image cell, add two device photos into a new album "Trip". */
    @Test
    public void addTwoPhotosIntoNewAlbum() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        App.getInstance().openImages(home);
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<ImageActivity> vault = Robolectric.buildActivity(ImageActivity.class, open).setup();
        ImageActivity albums = vault.get();
        final ListView list = albums.findViewById(R.id.photoListView);
        waitFor(() -> list.getAdapter() != null);
        // Before any album exists the list has two rows; row 0 shows a count of 0, and
        // refreshRescansTheVault shows it counting photos hidden with no album.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("0", rowText(list, 0, R.id.folder_photonum));

        albums.findViewById(R.id.btnAddToPrivacy).performClick();
        vault.pause().stop();
        PhotoAssortByFolder deviceFolders = Robolectric.buildActivity(PhotoAssortByFolder.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        ListView folders = deviceFolders.findViewById(R.id.photoListView);
        assertEquals("Holiday", rowText(folders, 1, R.id.folder_name_text));
        // Clicking the row view the adapter builds for position 1, the Holiday folder, starts the
        // photo picker for a result.
        folders.getAdapter().getView(1, null, folders).performClick();

        Intent pick = shadowOf(deviceFolders).getNextStartedActivityForResult().intent;
        MediaPhotoBrowserActivity picker = Robolectric.buildActivity(MediaPhotoBrowserActivity.class, pick).setup().get();
        final GridView grid = picker.findViewById(R.id.photogridview);
        waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        picker.findViewById(R.id.btnAddToPrivacy).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The last entry of the album chooser leads to the name dialog for a new album.
        shadowOf(choose).clickOnItem(choose.getListView().getCount() - 1);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.new_folder_edit)).setText("Trip");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> picker.isFinishing());
        // The picker and the folder screen are built separately, so the test passes the picker's
        // result intent to the folder screen itself, which must then finish.
        shadowOf(deviceFolders).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(deviceFolders.isFinishing());

        int inDevice = 0;
        // Two of the three photos were clicked, so exactly one must still be on the device; each
        // missing one must have a hidden copy whose first 64 bytes differ from the original's.
        // Arrays.copyOf pads a shorter array with zeros.
        for (int i = 0; i < 3; i++) {
            File photo = photos[i];
            File hidden = new File(StorageConstants.APP_DIR + photo.getAbsolutePath());
            if (photo.exists()) {
                inDevice++;
            } else {
                assertTrue(hidden.exists());
                assertFalse(Arrays.equals(Arrays.copyOf(Files.readAllBytes(hidden.toPath()), 64),
                        Arrays.copyOf(originals[i], 64)));
            }
        }
        assertEquals(1, inDevice);

        vault.restart().start().resume();
        // After the restart the list has three rows: row 1 is the new album with a count of 2 and
        // a bitmap as its cover.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Trip", rowText(list, 1, R.id.folder_name_text));
        assertEquals("2", rowText(list, 1, R.id.folder_photonum));
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((ImageView) row.findViewById(R.id.folder_icon)).getDrawable() instanceof BitmapDrawable);
    }

    /** The new-album tile checks the name: blank, invalid, taken; else the album is made. */
    @Test
    public void newAlbumTileChecksTheName() throws Exception {
        ImageActivity albums = Robolectric.buildActivity(ImageActivity.class).setup().get();
        final ListView list = albums.findViewById(R.id.photoListView);
        waitFor(() -> list.getAdapter() != null);
        // names and toasts are parallel: a blank name, a name containing a slash and a repeat of
        // an existing name each expect their error toast, and 0 means no toast, as for the first
        // "Trip", which is accepted.
        String[] names = {" ", "a/b", "Trip", "Trip"};
        int[] toasts = {R.string.new_photofolder_null, R.string.invalid_folder_name, 0,
                R.string.invalid_photofolder_name};
        for (int i = 0; i < names.length; i++) {
            // Resetting each round makes the latest toast null when a round shows none.
            ShadowToast.reset();
            // The last row of the list is the new-album tile.
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.new_folder_edit)).setText(names[i]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            assertEquals(toasts[i] == 0 ? null : albums.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // Only one album exists after the loop, so the rejected names and the duplicate made
        // nothing.
        assertEquals(Arrays.asList("Trip"), RecordMapper.getFolderNames(0, 0, true));
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Trip", rowText(list, 1, R.id.folder_name_text));
    }

    /** In selection mode, the one album selected is renamed. */
    @Test
    public void renameTheSelectedAlbum() throws Exception {
        hide("Trip", photos[0]);
        ImageActivity albums = Robolectric.buildActivity(ImageActivity.class).setup().get();
        final ListView list = albums.findViewById(R.id.photoListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A long press on album row 1 selects that album, and with exactly one album selected the
        // rename button is enabled.
        list.getAdapter().getView(1, null, list).performLongClick();
        assertTrue(albums.findViewById(R.id.btnRenamePhoto).isEnabled());
        albums.findViewById(R.id.btnRenamePhoto).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.new_folder_edit);
        // The rename dialog opens with the current name already filled in.
        assertEquals("Trip", name.getText().toString());
        name.setText("Beach");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(Arrays.asList("Beach"), RecordMapper.getFolderNames(0, 0, true));
        waitFor(() -> "Beach".equals(rowText(list, 1, R.id.folder_name_text)));
        // The album keeps its one photo after the rename.
        assertEquals("1", rowText(list, 1, R.id.folder_photonum));
    }

    /** An album shows its hidden photos' thumbnails; a long press enters batch mode. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumShowsThumbnailsAndLongPressSelects() throws Exception {
        // NATIVE graphics mode is needed so the JPEGs really decode into bitmaps for the
        // thumbnails.
        int trip = hide("Trip", photos[0], photos[1]);
        SafeBoxPhotoBrowserActivity album = openAlbum("Trip", trip).get();
        final GridView grid = album.findViewById(R.id.photogridview);
        waitFor(() -> grid.getChildCount() == 2
                && thumbnail(grid, 0) instanceof BitmapDrawable && thumbnail(grid, 1) instanceof BitmapDrawable);
        // The delete/move bar stays hidden until a long press starts batch mode.
        assertEquals(View.GONE, album.findViewById(R.id.delmovermovecontainer).getVisibility());
        grid.getChildAt(1).performLongClick();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, album.findViewById(R.id.delmovermovecontainer).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.select).getVisibility());
        assertTrue(album.findViewById(R.id.btnMovePhoto).isEnabled());
    }

    /** A cell bound again before its first thumbnail is decoded never shows that thumbnail. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReboundCellShowsOnlyItsNewPhotosThumbnail() throws Exception {
        int trip = hide("Trip", photos[0], photos[1]);
        List<Runnable> decodes = new ArrayList<Runnable>();
        // AsyncTask work is collected in decodes instead of running, in submission order: the
        // decode for position 0 first, then the one for position 1 after the cell is rebound.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        PhotoGridAdapter adapter = new PhotoGridAdapter(context, RecordMapper.queryRecords(trip, 0, true), null, "Trip", trip);
        FrameLayout grid = new FrameLayout(context);
        // The same cell is bound to position 0 and then reused for position 1 before either decode
        // runs.
        View cell = adapter.getView(0, null, grid);
        adapter.getView(1, cell, grid);
        final ImageView thumb = cell.findViewById(R.id.img_view);
        Object before = thumb.getDrawable();
        decodes.get(0).run();
        waitFor(() -> true);
        // Running the stale decode for position 0 must leave the cell's drawable unchanged, the
        // very same object as before.
        assertSame(before, thumb.getDrawable());
        decodes.get(1).run();
        // Only the decode for the cell's current position sets a bitmap.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
    }

    /** A GIF view made the way a layout makes it (no sizes given) takes the size offered to it. */
    @Test
    public void anInflatedGifViewTakesTheOfferedSize() throws Exception {
        GifPhotoView gif = new GifPhotoView(context, (AttributeSet) null);
        // Robolectric decodes no GIF: the movie stands in for one, with a native handle of 1
        gif.setMovie(ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L)));
        // Both sizes are EXACTLY, 400 by 300, so the view must measure to exactly those numbers.
        gif.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(400, gif.getMeasuredWidth());
        assertEquals(300, gif.getMeasuredHeight());
    }

    /** A photo opens full screen, decrypted; a swipe shows the other; a tap shows the bars. */
    @Test
    public void viewFullScreenAndSwipe() throws Exception {
        int trip = hide("Trip", photos[0], photos[1]);
        ImageShowActivity viewer = openViewer("Trip", trip).get();
        final ViewPager pager = viewer.findViewById(R.id.photoshowviewpager);
        // The first page must be showing a decoded bitmap before the pager is moved.
        waitFor(() -> page(pager, 0) != null && ((ImageView) page(pager, 0)).getDrawable() instanceof BitmapDrawable);
        pager.setCurrentItem(1);
        waitFor(() -> true);
        // The title reads position plus one over the photo count: item 1 of 2 shows "2/2".
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.topbar_title)).getText().toString());
        View bar = viewer.findViewById(R.id.photoshowbottom_button);
        // The bottom bar starts hidden; a tap on the current page shows it.
        assertEquals(View.GONE, bar.getVisibility());
        waitFor(() -> page(pager, 1) != null);
        page(pager, 1).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** A photo moves to the private album, and the pager drops its page. */
    @Test
    public void movePhotoToPrivateAlbum() throws Exception {
        int trip = hide("Trip", photos[0], photos[1]);
        ImageShowActivity viewer = openViewer("Trip", trip).get();
        final ViewPager pager = viewer.findViewById(R.id.photoshowviewpager);
        waitFor(() -> page(pager, 0) != null);
        View moved = page(pager, 0);
        viewer.findViewById(R.id.btnMovePhoto).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The move chooser lists the private album as its first entry.
        assertEquals(viewer.getString(R.string.private_photos), choose.getListView().getAdapter().getItem(0));
        shadowOf(choose).clickOnItem(0);
        // After the move the private album and Trip each hold one record, the pager has one page,
        // the moved page is detached and the title reads "1/1".
        assertEquals(1, RecordMapper.queryRecords(0, 0, true).size());
        assertEquals(1, RecordMapper.queryRecords(trip, 0, true).size());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(null, moved.getParent());
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.topbar_title)).getText().toString());
    }

    /** Restoring one photo puts its original bytes back at its path. */
    @Test
    public void restoreOnePhoto() throws Exception {
        int trip = hide("Trip", photos[0], photos[1]);
        ImageShowActivity viewer = openViewer("Trip", trip).get();
        // The viewer opened on the grid's first cell, so the restore acts on photos[0]; Trip then
        // keeps one record.
        viewer.findViewById(R.id.btnRemovePhoto).performClick();
        assertEquals(viewer.getString(R.string.remove_secrecy_photo_success), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(originals[0], Files.readAllBytes(photos[0].toPath()));
        assertFalse(new File(StorageConstants.APP_DIR + photos[0].getAbsolutePath()).exists());
        assertEquals(1, RecordMapper.queryRecords(trip, 0, true).size());
    }

    /** A batch move-out from an album, everything selected from the top bar, shows the tip. */
    @Test
    public void batchRestoreShowsWhereThePhotosWent() throws Exception {
        int trip = hide("Trip", photos[0], photos[1]);
        SafeBoxPhotoBrowserActivity album = openAlbum("Trip", trip).get();
        final GridView grid = album.findViewById(R.id.photogridview);
        waitFor(() -> grid.getChildCount() == 2);
        // The edit button enters batch mode, and the top-bar button then selects every photo
        // before the restore.
        album.findViewById(R.id.btnEditPhoto).performClick();
        album.findViewById(R.id.topbar_batch_op).performClick();
        album.findViewById(R.id.btnRemovePhoto).performClick();
        final View tip = album.findViewById(R.id.restore_path_tip);
        // The grid empties and the tip showing where the photos went appears once both photos are
        // back on the device.
        waitFor(() -> tip.getVisibility() == View.VISIBLE && grid.getChildCount() == 0);
        assertArrayEquals(originals[0], Files.readAllBytes(photos[0].toPath()));
        assertArrayEquals(originals[1], Files.readAllBytes(photos[1].toPath()));
        assertEquals(View.VISIBLE, album.findViewById(R.id.contentshowinfo_show).getVisibility());
    }

    /** An album is deleted with its photos. */
    @Test
    public void deleteAnAlbumWithItsPhotos() throws Exception {
        hide("Trip", photos[0], photos[1]);
        ImageActivity albums = Robolectric.buildActivity(ImageActivity.class).setup().get();
        final ListView list = albums.findViewById(R.id.photoListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A long press on row 1 selects Trip for deletion.
        list.getAdapter().getView(1, null, list).performLongClick();
        albums.findViewById(R.id.btnDelPhoto).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final View addBar = albums.findViewById(R.id.addcontainer);
        // The add bar is shown again once the delete finishes; the list falls back to two rows and
        // no album names remain.
        waitFor(() -> addBar.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(RecordMapper.getFolderNames(0, 0, true).isEmpty());
        assertFalse(new File(StorageConstants.APP_DIR + photos[0].getAbsolutePath()).exists());
        // Deletion removes the photo both from the vault and from the device.
        assertFalse(photos[0].exists());
    }

    /** Deleting the last photo of an album removes it and closes the viewer. */
    @Test
    public void deleteTheLastPhoto() throws Exception {
        int trip = hide("Trip", photos[2]);
        ImageShowActivity viewer = openViewer("Trip", trip).get();
        viewer.findViewById(R.id.btnDelPhoto).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertFalse(new File(StorageConstants.APP_DIR + photos[2].getAbsolutePath()).exists());
        assertFalse(photos[2].exists());
        // For an album with no records left, queryRecords returns null rather than an empty list.
        assertEquals(null, RecordMapper.queryRecords(trip, 0, true));
        assertTrue(viewer.isFinishing());
    }

    /** Refresh finds hidden photos the database lost and lists them again. */
    @Test
    public void refreshRescansTheVault() throws Exception {
        hide(null, photos[0], photos[1]);
        // Deleting every row behind FileUris.filesUri leaves the hidden files on disk with no
        // records for them, which the refresh below must find again.
        context.getContentResolver().delete(FileUris.filesUri, null, null);
        ImageActivity albums = Robolectric.buildActivity(ImageActivity.class).setup().get();
        final ListView list = albums.findViewById(R.id.photoListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("0", rowText(list, 0, R.id.folder_photonum));
        albums.findViewById(R.id.topbarphoto_refreshbtn).performClick();
        // After the refresh the private album row counts both photos.
        waitFor(() -> "2".equals(rowText(list, 0, R.id.folder_photonum)));
    }

    /** Hides the given device photos in album (null: the private album); returns its id. */
    private int hide(String album, File... which) throws Exception {
        // Goes through the same store calls the add screens use, without any UI; folder id 0
        // stands for the private album.
        CryptoManager store = ModelFactory.create();
        int folderId = 0;
        if (album != null) {
            store.createFolder(new MediaRecord(album, 0, 1, 0));
            folderId = RecordMapper.getFolderId(0, album, 0, true);
        }
        // Lists the device's Holiday images through the media store query and keeps, in the order
        // of which, those whose path matches; a file with no match is skipped.
        List<Map<String, Object>> device = MediaStoreQuery.getFolderList(context,
                MediaStoreQuery.MediaType.IMAGE, false, false, "Holiday");
        List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
        for (File photo : which) {
            for (Map<String, Object> item : device) {
                if (photo.getAbsolutePath().equals(item.get(MediaStoreQuery.filePathKey))) {
                    chosen.add(item);
                }
            }
        }
        store.addFiles(RecordMapper.toRecordsWithType(0, 1, folderId, chosen), null);
        return folderId;
    }

    /** The album screen as the album list opens it. */
    private ActivityController<SafeBoxPhotoBrowserActivity> openAlbum(String album, int folderId) {
        // The extras carry the album's name and id under the keys the album screen reads.
        Intent intent = new Intent(context, SafeBoxPhotoBrowserActivity.class)
                .putExtra("SelectFolderName", album).putExtra("SelectFolderID", folderId);
        return Robolectric.buildActivity(SafeBoxPhotoBrowserActivity.class, intent).setup();
    }

    /** The viewer as a tap on the album's first photo opens it. */
    private ActivityController<ImageShowActivity> openViewer(String album, int folderId) throws Exception {
        // The viewer is opened by clicking the album grid's first cell and taking the intent
        // started for a result.
        SafeBoxPhotoBrowserActivity browser = openAlbum(album, folderId).get();
        final GridView grid = browser.findViewById(R.id.photogridview);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(browser).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ImageShowActivity.class, intent).setup();
    }


    private static Object thumbnail(GridView grid, int i) {
        return ((ImageView) grid.getChildAt(i).findViewById(R.id.img_view)).getDrawable();
    }

    /** The pager's page for a position, or null while it has none. */
    private static View page(ViewPager pager, int position) {
        // Returns the laid-out child whose left edge sits at position times the pager's width;
        // with a pager 480 wide, page 1 is the child at left 480. Children of zero width are not
        // laid out yet and are skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getWidth() > 0 && child.getLeft() == position * pager.getWidth()) {
                return child;
            }
        }
        return null;
    }

    private static String rowText(ListView list, int position, int id) {
        // A fresh row view is built from the adapter on each call, so it reflects the adapter's
        // current data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** A real JPEG, written by the JDK: Robolectric's default graphics only pretend to encode. */
    private static File jpeg(File file, int color) throws Exception {
        // A 64 by 48 image: each pixel XORs the base color with x*4 shifted left by 8; with x at
        // most 63, x*4 is at most 252, so only the green byte changes, e.g. x=10 XORs 0x2800,
        // which varies the content so the file is a real, non-uniform JPEG.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color ^ (x * 4 << 8));
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

}
