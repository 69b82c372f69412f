/*
 * Robolectric tests of MagicBatchActivity, the screen that lists device apps and adds one to the
 * engine. Each test starts from a reset engine, two device apps and a home cache that holds only
 * an AddItem. open shows the screen and waits for both rows, and rows are found by the AppEntry in
 * their tag. addOnce selects one app, presses add and waits for the screen to finish; the tests
 * then read the engine's install spaces and the cache.
 */
package com.qualatia.ixralor.activity.add;

import static com.qualatia.ixralor.activity.main.IxraLorMainActivityTest.installOnDevice;
import static com.qualatia.ixralor.activity.main.IxraLorMainActivityTest.resetEngine;
import static com.qualatia.ixralor.activity.main.IxraLorMainActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.magic.box.client.core.AppManagerClient;
import com.magic.box.os.SpaceManager;
import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.batch.ItemCache;
import com.qualatia.ixralor.home.models.AddItem;
import com.qualatia.ixralor.home.models.AppEntry;
import com.qualatia.ixralor.home.models.AppItem;
import com.qualatia.ixralor.home.models.CloneItem;
import com.qualatia.ixralor.home.models.InstalledItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MagicBatchActivityTest {
    private static final String NOTES = "com.example.notes";
    private static final String MAPS = "com.example.maps";

    private MagicBatchActivity activity;
    private ViewGroup list;

    /**
     * With only the AddItem in the cache, the tests can check where added items go: ahead of it,
     * with the AddItem moving toward the end.
     */
    @Before
    public void twoDeviceApps() {
        resetEngine();
        installOnDevice(NOTES);
        installOnDevice(MAPS);
        ArrayList<AppItem> home = new ArrayList<>();
        home.add(new AddItem(RuntimeEnvironment.getApplication()));
        ItemCache.replaceItems(home);
    }

    @Test
    public void listsTheDeviceAppsWithTheEngineCloneCount() throws InterruptedException {
        // MAPS is installed in the engine and cloned into space 1, so its entry counts one clone.
        // NOTES is not in the engine and counts none.
        AppManagerClient.getInstance().installPackage(MAPS, "/data/app/maps.apk");
        addSpace(1);
        AppManagerClient.getInstance().cloneApp(1, MAPS);
        open();
        // Before any selection the progress view is gone, the counter reads 0 and add cannot be
        // clicked.
        assertEquals(View.GONE, activity.findViewById(R.id.id_show_app_batch_progress).getVisibility());
        assertEquals(activity.getString(R.string.ixralor_add_delete_select_count, 0), counter());
        assertEquals(1, entry(MAPS).cloneCount);
        assertEquals(0, entry(NOTES).cloneCount);
        assertTrue(icon(NOTES).getWidth() > 0);
        assertFalse(addButton().isClickable());
    }

    @Test
    public void oneSelectionAtATimeDrivesTheCounterAndAdd() throws InterruptedException {
        open();
        icon(NOTES).performClick();
        assertEquals(activity.getString(R.string.ixralor_add_delete_select_count, 1), counter());
        assertEquals(activity.getString(R.string.select_all),
                ((TextView) activity.findViewById(R.id.ixralor_title_select_mode_selectall)).getText().toString());
        assertTrue(addButton().isClickable());
        // Selecting a second app moves the selection rather than adding to it, so the counter
        // stays at 1. Tapping the selected app again clears the selection.
        icon(MAPS).performClick();
        assertTrue(entry(MAPS).isSelected);
        assertFalse(entry(NOTES).isSelected);
        assertEquals(activity.getString(R.string.ixralor_add_delete_select_count, 1), counter());
        icon(MAPS).performClick();
        assertEquals(activity.getString(R.string.ixralor_add_delete_select_count, 0), counter());
        assertFalse(addButton().isClickable());

        // Cancelling finishes the screen without installing the app that was selected.
        activity.findViewById(R.id.ixralor_title_select_mode_cancel_parent).performClick();
        assertTrue(activity.isFinishing());
        assertNull(AppManagerClient.getInstance().getInstalledAppInfo(NOTES, 0));
    }

    @Test
    public void addInstallsTheAppThenClonesItIntoTheNextSpace() throws InterruptedException {
        // The first add installs into space 0 and puts an InstalledItem at the head of the cache.
        // The second add clones into space 1, and its CloneItem goes right after, pushing the
        // AddItem to index 2.
        addOnce(NOTES);
        assertArrayEquals(new int[]{0}, AppManagerClient.getInstance().getInstalledAppInfo(NOTES, 0).getInstalledSpaceIds());
        assertEquals(Arrays.asList(new InstalledItem(NOTES, null, null)), ItemCache.getItems().subList(0, 1));

        addOnce(NOTES);
        assertArrayEquals(new int[]{0, 1}, AppManagerClient.getInstance().getInstalledAppInfo(NOTES, 0).getInstalledSpaceIds());
        assertEquals(new CloneItem(new InstalledItem(NOTES, null, null), 1), ItemCache.getItems().get(1));
        assertTrue(ItemCache.getItems().get(2) instanceof AddItem);

        open();
        // Only the clone counts, not the base install in space 0.
        assertEquals(1, entry(NOTES).cloneCount);
    }

    @Test
    public void aCloneTakesTheFirstSpaceTheAppIsNotIn() throws InterruptedException {
        // Spaces go up to 2 and a clone already sits in 2, so the add fills the gap at 1, giving
        // spaces 0, 1 and 2.
        addSpace(2);
        AppManagerClient.getInstance().installPackage(NOTES, "/data/app/notes.apk");
        AppManagerClient.getInstance().cloneApp(2, NOTES);
        addOnce(NOTES);
        assertArrayEquals(new int[]{0, 1, 2}, AppManagerClient.getInstance().getInstalledAppInfo(NOTES, 0).getInstalledSpaceIds());
        assertEquals(new CloneItem(new InstalledItem(NOTES, null, null), 1), ItemCache.getItems().get(0));
    }

    @Test
    public void aCloneIntoASpaceNotYetMadeCreatesItNamedFirst() throws InterruptedException {
        AppManagerClient.getInstance().installPackage(NOTES, "/data/app/notes.apk");
        int free = 1;
        // Clones NOTES into every existing space from 1 up, which leaves free as the first id with
        // no space.
        while (SpaceManager.getInstance().getSpace(free) != null) {
            AppManagerClient.getInstance().cloneApp(free++, NOTES);
        }
        addOnce(NOTES);
        // The add creates that space and names it by free plus one. With spaces 1 and 2 made, free
        // is 3 and the name is Space 4.
        assertEquals("Space " + (free + 1), SpaceManager.getInstance().getSpace(free).name);
        assertEquals(new CloneItem(new InstalledItem(NOTES, null, null), free), ItemCache.getItems().get(0));
    }

    @Test
    public void aFailedInstallStillClosesTheScreen() throws InterruptedException {
        // The null argument sets up the failing install this test expects. The screen still
        // finishes, nothing reaches the engine and the cache keeps only the AddItem.
        installOnDevice(MAPS, null);
        addOnce(MAPS);
        assertNull(AppManagerClient.getInstance().getInstalledAppInfo(MAPS, 0));
        assertEquals(1, ItemCache.getItems().size());
    }

    private void addOnce(String packageName) throws InterruptedException {
        open();
        icon(packageName).performClick();
        addButton().performClick();
        // Finishing marks the end of the add, so the tests read the engine and the cache only
        // after it.
        waitFor(() -> activity.isFinishing());
    }

    private void open() throws InterruptedException {
        activity = Robolectric.setupActivity(MagicBatchActivity.class);
        list = activity.findViewById(R.id.app_batch_rv);
        // The two rows are the two device apps. They load after the screen is set up, hence the
        // wait.
        waitFor(() -> list.getChildCount() == 2);
    }

    private static void addSpace(int id) {
        // Creates spaces until one with this id exists, since SpaceManager hands out the ids and
        // this code does not choose them.
        while (SpaceManager.getInstance().getSpace(id) == null) {
            SpaceManager.getInstance().createSpace("Space", 2);
        }
    }

    private View icon(String packageName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (packageName.equals(((AppEntry) list.getChildAt(i).getTag()).packageName)) {
                return list.getChildAt(i);
            }
        }
        // An AssertionError that names the package makes a missing row fail the test plainly.
        throw new AssertionError(packageName + " is not listed");
    }

    private AppEntry entry(String packageName) {
        return (AppEntry) icon(packageName).getTag();
    }

    private String counter() {
        return ((TextView) activity.findViewById(R.id.ixralor_title_select_mode_counter)).getText().toString();
    }

    private View addButton() {
        return activity.findViewById(R.id.ixralor_add_app_btn);
    }
}
