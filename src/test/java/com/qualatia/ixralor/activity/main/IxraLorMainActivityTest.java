/*
 * Robolectric tests for the home screen. Each test starts from an engine filled in startHome, with
 * two device packages and one of them cloned into a second space, and from a home whose grid has
 * been waited into four tiles. The tests then drive the home with clicks, long clicks and touch
 * events sent to the drag layer. Later tests rely on the tile order set up here: notes, its
 * space-1 clone, maps, then the add tile. The static helpers installOnDevice, resetEngine and
 * waitFor are public so other tests can register device apps, clear the process-wide engine and
 * pump the main looper.
 */
package com.qualatia.ixralor.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.magic.box.client.core.AppManagerClient;
import com.magic.box.os.SpaceManager;
import com.magic.box.parcel.InstalledAppInfo;
import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.add.MagicBatchActivity;
import com.qualatia.ixralor.activity.add.MagicBooster;
import com.qualatia.ixralor.activity.batch.ItemCache;
import com.qualatia.ixralor.activity.bottom.BottomBarLoader;
import com.qualatia.ixralor.activity.start.MagicStartActivity;
import com.qualatia.ixralor.home.models.AddItem;
import com.qualatia.ixralor.home.models.CloneItem;
import com.qualatia.ixralor.home.models.InstalledItem;
import com.syvaria.android.model.file.FileExplorerPreferenceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IxraLorMainActivityTest {
    /**
     * Package names registered both with the shadow package manager and in the engine; grid tags
     * are compared against items built from them.
     */
    private static final String NOTES = "com.example.notes";
    private static final String MAPS = "com.example.maps";

    /**
     * Kept so tests can run lifecycle steps such as pause and resume after setup.
     */
    private ActivityController<IxraLorMainActivity> controller;
    private IxraLorMainActivity activity;
    private ViewGroup grid;

    /** The engine holds notes in spaces 0 and 1 and maps in space 0; the home is started. */
    @Before
    public void startHome() throws InterruptedException {
        // The engine outlives each test, so leftovers from earlier tests are removed first;
        // without this, tile counts would drift from one test to the next.
        resetEngine();
        // Registers a launcher activity and an APK path for each package with the shadow package
        // manager before the engine install refers to them.
        installOnDevice(NOTES);
        installOnDevice(MAPS);
        // Space 1 is created only when it is missing, because the engine keeps its spaces across
        // tests.
        if (SpaceManager.getInstance().getSpace(1) == null) {
            SpaceManager.getInstance().createSpace("Space 2", 2);
        }
        AppManagerClient.getInstance().installPackage(NOTES, "/data/app/notes.apk");
        // Cloning notes into space 1 gives the second tile, while maps stays in space 0 only.
        AppManagerClient.getInstance().cloneApp(1, NOTES);
        AppManagerClient.getInstance().installPackage(MAPS, "/data/app/maps.apk");
        // setup() takes the activity through create, start and resume, so the grid exists and is
        // attached.
        controller = Robolectric.buildActivity(IxraLorMainActivity.class).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.grid_view);
        // The grid fills from other threads, so the looper is pumped until three app tiles and the
        // add tile are present; setup fails if that takes longer than about 1000 rounds of 10 ms.
        waitFor(() -> grid.getChildCount() == 4);
    }

    @Test
    public void opensWithTheEngineAppsTheirClonesAndTheAddTile() {
        // Tile order is fixed: an app, then its clone, then the next app, with the add tile last.
        assertEquals(new InstalledItem(NOTES, null, null), grid.getChildAt(0).getTag());
        assertEquals(new CloneItem(new InstalledItem(NOTES, null, null), 1), grid.getChildAt(1).getTag());
        assertEquals(new InstalledItem(MAPS, null, null), grid.getChildAt(2).getTag());
        assertTrue(grid.getChildAt(3).getTag() instanceof AddItem);
        assertEquals(activity.getString(R.string.button_add_clone_app), ((TextView) grid.getChildAt(3)).getText().toString());
        // A positive height shows the add tile was actually laid out, not only added.
        assertTrue(grid.getChildAt(3).getHeight() > 0);
    }

    @Test
    public void tappingAnIconLaunchesTheAppInItsSpace() {
        // Tile 1 is the notes clone, so the launch request must carry space_id 1 rather than 0.
        grid.getChildAt(1).performClick();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicStartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(NOTES, start.getStringExtra("package"));
        // The default of -1 keeps a missing extra from passing as a space id.
        assertEquals(1, start.getIntExtra("space_id", -1));

        // Building the start activity with the captured intent replays the launch. The app launch
        // is read from the application's shadow and must target the <package>.Main component from
        // installOnDevice, and the starter must finish itself.
        Activity starter = Robolectric.buildActivity(MagicStartActivity.class, start).create().get();
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(NOTES, NOTES + ".Main"), launched.getComponent());
        assertTrue(starter.isFinishing());
    }

    @Test
    public void theAddTileOpensTheBatchScreenAndTheReturnShowsItsItems() {
        // Index 3 is the add tile.
        grid.getChildAt(3).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MagicBatchActivity.class.getName(), started.intent.getComponent().getClassName());
        // The home must recognise request code 12 when the result arrives.
        assertEquals(12, started.requestCode);

        // Inserts a maps clone into ItemCache before its last entry and then delivers RESULT_OK;
        // the grid must grow to five tiles with the new clone just ahead of the add tile.
        ItemCache.insertBeforeLast(new CloneItem(new InstalledItem(MAPS, "Maps", activity.getDrawable(R.drawable.file)), 1));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(5, grid.getChildCount());
        assertEquals(new CloneItem(new InstalledItem(MAPS, null, null), 1), grid.getChildAt(3).getTag());
    }

    @Test
    public void draggingAnIconOntoTheDropTargetUninstallsItButNotTheAddTile() {
        // The title and the drop hint swap visibility while a drag is active.
        View title = activity.findViewById(R.id.magic_box_title);
        View hint = activity.findViewById(R.id.magic_box_drop_target);
        // A long click alone starts the drag; no touch-down event is sent.
        grid.getChildAt(0).performLongClick();
        assertTrue(activity.getDragController().isDragging());
        assertEquals(View.INVISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Dropping tile 0 (notes in space 0) removes that tile and leaves three. Notes keeps its
        // space-1 install, so its info looked up in space 0 now lists space 1 first.
        dropOnTarget();
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(3, grid.getChildCount());
        assertFalse(grid.getChildAt(0).getTag() instanceof InstalledItem);
        assertEquals(1, AppManagerClient.getInstance().getInstalledAppInfo(NOTES, 0).getInstalledSpaceIds()[0]);

        // After the first drop the add tile sits at index 2; dropping it on the target must leave
        // the grid unchanged.
        grid.getChildAt(2).performLongClick();
        dropOnTarget();
        assertEquals(3, grid.getChildCount());
        assertTrue(grid.getChildAt(2).getTag() instanceof AddItem);
    }

    @Test
    public void anIconDroppedAwayFromTheTargetStays() {
        // Drags maps and releases it over the notes tile instead of the target. The grid keeps
        // four tiles, the drag ends and maps stays installed in space 0.
        grid.getChildAt(2).performLongClick();
        // The tile's bounds are converted into drag-layer coordinates, the space in which
        // touchDragLayer dispatches.
        Rect rect = rectInDragLayer(grid.getChildAt(0));
        touchDragLayer(MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
        assertEquals(4, grid.getChildCount());
        assertFalse(activity.getDragController().isDragging());
        assertTrue(AppManagerClient.getInstance().getInstalledAppInfo(MAPS, 0) != null);
    }

    @Test
    public void theUnreadBroadcastBadgesTheAppItNames() {
        // Tiles are rendered to bitmaps before and after the broadcast; a change in pixels is how
        // the badge is detected.
        Bitmap notesBefore = draw(grid.getChildAt(0));
        Bitmap cloneBefore = draw(grid.getChildAt(1));
        // The broadcast names notes with count 3. Only the space-0 notes tile may change, and the
        // clone must render exactly as before.
        activity.sendBroadcast(new Intent("com.magic.box.UNREAD_CHANGE").putExtra("package", NOTES).putExtra("count", 3));
        // Idling the main looper delivers the broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notesBefore.sameAs(draw(grid.getChildAt(0))));
        assertTrue(cloneBefore.sameAs(draw(grid.getChildAt(1))));
    }

    @Test
    public void theStripCellsOpenTheVaultsAndTheSettings() {
        ViewGroup strip = activity.findViewById(R.id.setting_view);
        // Four cells: three vault screens and the file explorer settings, checked in that order.
        assertEquals(4, strip.getChildCount());
        String[] opened = {"com.syvaria.android.activity.FileActivity", "com.syvaria.android.activity.ImageActivity",
                "com.syvaria.android.activity.VideoActivity", FileExplorerPreferenceActivity.class.getName()};
        int[] titles = {R.string.item_file, R.string.item_image, R.string.item_video, R.string.item_setting};
        for (int i = 0; i < 4; i++) {
            View cell = strip.getChildAt(i);
            assertEquals(activity.getString(titles[i]), ((TextView) cell.findViewById(R.id.setting_title)).getText().toString());
            assertTrue(cell.getWidth() > 0);
            // Each click must start the activity listed at the same index of opened.
            cell.performClick();
            assertEquals(opened[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Ticking the read-root preference in the settings screen must make isRootMode report true
        // when it is read through the home's context.
        FileExplorerPreferenceActivity settings = Robolectric.setupActivity(FileExplorerPreferenceActivity.class);
        ((CheckBoxPreference) settings.findPreference("pref_read_root")).setChecked(true);
        assertTrue(FileExplorerPreferenceActivity.isRootMode(activity));
    }

    @Test
    public void moreThanFourStripKeysShowAPageDotEachThatFollowsTheScroll() {
        // Loading the keys twice and passing the doubled list to the panel must produce two page
        // dots, the first enabled and shown.
        ArrayList<String> keys = BottomBarLoader.load(activity);
        keys.addAll(BottomBarLoader.load(activity));
        ((MagicBooster) activity.findViewById(R.id.magic_box_booster)).getSettingPanel().setSettingKeys(keys);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup dots = activity.findViewById(R.id.setting_dots);
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled() && dots.getChildAt(0).isShown());
        assertFalse(dots.getChildAt(1).isEnabled());

        ViewGroup strip = activity.findViewById(R.id.setting_view);
        // Scrolling by one strip width moves to the next page, and the enabled dot must follow it.
        strip.scrollBy(strip.getWidth(), 0);
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
    }

    @Test
    public void backLeavesBatchRemoveModeFirstAndPauseStopsADrag() {
        MagicBooster booster = activity.findViewById(R.id.magic_box_booster);
        // The first back only leaves batch remove mode and keeps the activity; the back at the end
        // of the test, with no mode active, finishes it.
        booster.setBatchRemoveMode(true);
        activity.onBackPressed();
        assertFalse(booster.getBatchRemoveMode());
        assertFalse(activity.isFinishing());

        grid.getChildAt(0).performLongClick();
        // Pausing in the middle of a drag must cancel the drag and show the title again.
        controller.pause();
        assertFalse(activity.getDragController().isDragging());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.magic_box_title).getVisibility());
        controller.resume();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFolderGridSmoothScrollsFromWhereItIsAndPullsDownPastTheTop() {
        // Built directly with a null attribute set, given twenty plain views and laid out at 400
        // by 300.
        IntegrateFolderGridView folder = new IntegrateFolderGridView(activity, null);
        folder.setTopViews(plainViews(20));
        layOut(folder);
        folder.scrollTo(0, 100);
        // The 300 ms sleeps space the scroll calls apart in time. computeScroll after the second
        // sleep must complete the smooth scroll at 100 + 50 = 150.
        SystemClock.sleep(300);
        folder.smoothScrollBy(0, 50);
        SystemClock.sleep(300);
        folder.computeScroll();
        assertEquals(150, folder.getScrollY());

        // Down at y 100, then moves to 150 and 350 drag downward; the grid must end at -50, pulled
        // past its top instead of stopping at 0.
        touch(folder, MotionEvent.ACTION_DOWN, 100);
        touch(folder, MotionEvent.ACTION_MOVE, 150);
        touch(folder, MotionEvent.ACTION_MOVE, 350);
        assertEquals(-50, folder.getScrollY());
    }

    @Test
    public void aFolderGridGivenMoreViewsThanItsCountHoldsOnlyThatMany() {
        IntegrateFolderGridView folder = new IntegrateFolderGridView(activity, null);
        ArrayList<View> views = plainViews(3);
        // Three views with a count of 2: only the first two become children, and getTopViews
        // returns exactly that prefix.
        folder.setTopViewsWithCount(views, 2);
        layOut(folder);
        assertEquals(2, folder.getChildCount());
        assertEquals(views.subList(0, 2), folder.getTopViews());
    }

    private ArrayList<View> plainViews(int count) {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            views.add(new View(activity));
        }
        return views;
    }

    /**
     * An exact 400 by 300 size gives the grid real bounds without a window.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
    }

    /**
     * A single-pointer event at x 50, sent straight to the view and recycled after dispatch, as
     * pooled MotionEvents require.
     */
    private static void touch(View view, int action, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A move followed by an up at the centre of the drop-target bar completes a drop.
     */
    private void dropOnTarget() {
        Rect rect = rectInDragLayer(activity.getDropTargetBar());
        touchDragLayer(MotionEvent.ACTION_MOVE, rect.centerX(), rect.centerY());
        touchDragLayer(MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
    }

    /**
     * getDrawingRect gives the view's own bounds, and offsetDescendantRectToMyCoords converts them
     * into the drag layer's coordinates; the view must be a descendant of the drag layer.
     */
    private Rect rectInDragLayer(View view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        activity.getDragLayer().offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    private void touchDragLayer(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.getDragLayer().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The view must already be laid out, because createBitmap rejects a zero width or height.
     * Native graphics mode makes draw produce real pixels to compare.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the main looper until the condition holds, for work that posts back from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so a condition that already holds costs
        // nothing. The final assert turns a timeout into a test failure.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void installOnDevice(String packageName) {
        installOnDevice(packageName, "/data/app/" + packageName + "/base.apk");
    }

    /** A device app with a launcher activity <package>.Main and its APK at apkPath. */
    public static void installOnDevice(String packageName, String apkPath) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // addActivityIfNotPresent avoids adding the activity twice when tests repeat the
        // registration.
        pm.addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter makes the activity resolve as the package's launch entry.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // Sets sourceDir on the package info kept by the shadow, so later lookups see apkPath.
        pm.getInternalMutablePackageInfo(packageName).applicationInfo.sourceDir = apkPath;
    }

    /** Empties the engine, which lives as long as the process. */
    public static void resetEngine() {
        // Iterates over a copy because uninstalling may change the engine's own list.
        List<InstalledAppInfo> apps = new ArrayList<>(AppManagerClient.getInstance().getInstalledApps(0));
        for (InstalledAppInfo app : apps) {
            // Each app is removed from every space it is installed in, clones included.
            for (int space : app.getInstalledSpaceIds()) {
                AppManagerClient.getInstance().uninstallApp(space, app.packageName);
            }
        }
        // Checks that notes is gone from space 0 before setup installs it again.
        assertNull(AppManagerClient.getInstance().getInstalledAppInfo(NOTES, 0));
    }
}
