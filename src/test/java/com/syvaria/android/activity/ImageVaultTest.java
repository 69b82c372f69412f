package com.syvaria.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralor.syvaria.R;
import com.syvaria.android.App;
import com.syvaria.android.model.RecordMapper;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.testing.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageVaultTest {
    private Context context;
    private TestMediaStore media;
    private File[] photos = new File[3];
    private byte[][] originals = new byte[3][];

    @Before
    public void deviceWithThreePhotos() throws Exception {
        context = App.getInstance().getContext();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", UserHandle.CURRENT,
                Environment.MEDIA_MOUNTED).setIsRemovable(false).build());
        media = TestMediaStore.install();
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Holiday");
        folder.mkdirs();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            photos[i] = media.add(jpeg(new File(folder, "p" + i + ".jpg"), colors[i]));
            originals[i] = Files.readAllBytes(photos[i].toPath());
        }
    }

    /** I1, I4, I5: from the Image cell, add two device photos into a new album "Trip". */
    @Test
    public void addTwoPhotosIntoNewAlbum() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        App.getInstance().openImages(home);
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<ImageActivity> vault = Robolectric.buildActivity(ImageActivity.class, open).setup();
        ImageActivity albums = vault.get();
        final ListView list = albums.findViewById(R.id.photoListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("0", rowText(list, 0, R.id.folder_photonum));

        albums.findViewById(R.id.btnAddToPrivacy).performClick();
        vault.pause().stop();
        PhotoAssortByFolder deviceFolders = Robolectric.buildActivity(PhotoAssortByFolder.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        ListView folders = deviceFolders.findViewById(R.id.photoListView);
        assertEquals("Holiday", rowText(folders, 1, R.id.folder_name_text));
        folders.getAdapter().getView(1, null, folders).performClick();

        MediaPhotoBrowserActivity picker = Robolectric.buildActivity(MediaPhotoBrowserActivity.class,
                shadowOf(deviceFolders).getNextStartedActivityForResult().intent).setup().get();
        final GridView grid = picker.findViewById(R.id.photogridview);
        waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        picker.findViewById(R.id.btnAddToPrivacy).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(choose.getListView().getCount() - 1);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.new_folder_edit)).setText("Trip");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> picker.isFinishing());

        int inDevice = 0;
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
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Trip", rowText(list, 1, R.id.folder_name_text));
        assertEquals("2", rowText(list, 1, R.id.folder_photonum));
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((ImageView) row.findViewById(R.id.folder_icon)).getDrawable() instanceof BitmapDrawable);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** A real JPEG, written by the JDK: Robolectric's default graphics only pretend to encode. */
    private static File jpeg(File file, int color) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color ^ (x * 4 << 8));
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Runs the main looper, its clock moving on, until the condition holds (worker threads too). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
