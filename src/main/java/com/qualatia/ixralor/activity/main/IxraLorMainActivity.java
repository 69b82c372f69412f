/*
 * Hosts the main screen: it inflates the layout, wires the drag controller to the drag layer, the
 * booster view and the drop-target bar, and acts as the view of a home presenter. The presenter
 * pushes item lists into ItemCache through showItems and showItem, and clicks on item views go
 * through onClick to presenter.launchItem. A broadcast receiver for unread-count changes is
 * registered in onCreate and unregistered in onDestroy. createDragBitmap and its helpers render a
 * view, or a TextView's icon, into a padded bitmap for dragging.
 */
package com.qualatia.ixralor.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qualatia.ixralor.BadgeReceiver;
import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.add.MagicBatchActivity;
import com.qualatia.ixralor.activity.add.MagicBooster;
import com.qualatia.ixralor.activity.batch.HomeContracts;
import com.qualatia.ixralor.activity.batch.HomePresenterImpl;
import com.qualatia.ixralor.activity.batch.ItemCache;
import com.qualatia.ixralor.activity.bottom.BottomBarLoader;
import com.qualatia.ixralor.activity.main.dragndrop.DragController;
import com.qualatia.ixralor.activity.main.dragndrop.DragLayer;
import com.qualatia.ixralor.activity.main.dragndrop.DropTargetBar;
import com.qualatia.ixralor.home.models.AddItem;
import com.qualatia.ixralor.home.models.AppItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main activity of the magic box.
 */
public class IxraLorMainActivity extends MagicBaseActivity
        implements View.OnClickListener, HomeContracts.HomeView {
    boolean visible = true;
    private boolean needsRefresh;
    /**
     * Assigned only through setPresenter; onClick assumes it has been set.
     */
    private HomeContracts.HomePresenter presenter;
    /**
     * Tasks run once on the next onResume, in order, and are then dropped.
     */
    private ArrayList<Runnable> preResumeTasks = new ArrayList<>();
    private ArrayList<Runnable> postResumeTasks = new ArrayList<>();
    private BadgeReceiver badgeReceiver;
    /**
     * Static, so the loaded names outlive this activity instance; it is replaced on every
     * onCreate.
     */
    static ArrayList<String> shortcutNames = new ArrayList<>();
    private View ixraLorView;

    private MagicBooster booster;
    private DragController dragController;
    private DragLayer dragLayer;
    private DropTargetBar dropTargetBar;

    /**
     * Reused for every drag bitmap and detached from the bitmap after each drawing.
     */
    private final Canvas scratchCanvas = new Canvas();
    private static final Rect tempRect = new Rect();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("IxraLorMain", "<<<<IxraLor onCreate>>>");
        super.onCreate(savedInstanceState);
        // Created before setContentView because bindViews hands it to the drag layer and the
        // drop-target bar.
        dragController = new DragController(this);
        setContentView(R.layout.magic_box_main);
        bindViews();
        dragController.setDragLayer(dragLayer);
        new HomePresenterImpl(this).reload();

        shortcutNames = BottomBarLoader.load(this);
        booster.getSettingPanel().setSettingKeys(shortcutNames);

        badgeReceiver = new BadgeReceiver(booster);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(badgeReceiver, new IntentFilter("com.magic.box.UNREAD_CHANGE"));
    }

    private void bindViews() {
        ixraLorView = findViewById(R.id.ixralor);
        // Lets the layout extend under the status and navigation bars.
        ixraLorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        dragLayer.setup(this, dragController);
        booster = (MagicBooster) findViewById(R.id.magic_box_booster);
        // The booster receives the controller's drag callbacks.
        dragController.setDragListener(booster);
        dropTargetBar = (DropTargetBar) dragLayer.findViewById(R.id.drop_target_bar);
        dropTargetBar.setup(dragController);
    }

    @Override
    protected void onResume() {
        Log.d("IxraLorMain", "<<<<IxraLor onResume>>>");
        super.onResume();
        if (needsRefresh) {
            setVisibleState(true);
            needsRefresh = false;
        }
        if (preResumeTasks.size() > 0){
            // size() is read on each pass, so a task queued by a running task also runs before the
            // list is cleared.
            for (int i=0; i<preResumeTasks.size(); i++){
                preResumeTasks.get(i).run();
            }
            preResumeTasks.clear();
        }
        if (postResumeTasks.size() > 0){
            for (int i=0; i<postResumeTasks.size(); i++){
                postResumeTasks.get(i).run();
            }
            postResumeTasks.clear();
        }
    }

    @Override
    protected void onPause() {
        Log.i("IxraLorMain", "<<<<IxraLor onPause>>>");
        super.onPause();
        // A drag does not survive leaving the screen, and the booster is told so it can undo its
        // drag state.
        dragController.pauseDrag();
        dragController.clearDrag();
        if(booster != null) {
            booster.onDragCancelled();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(badgeReceiver);
    }

    private void setVisibleState(boolean visible){
        this.visible = visible;
    }

    @Override
    public void onClick(View v) {
        Log.d("IxraLorMain", "onClick, v = " + (v != null)+", v.class="+(v!=null?v.getClass():null));
        if (v == null){
            Log.e("IxraLorMain", "v == null");
            return;
        }
        // A view without a window token is no longer attached, so a click from it is ignored;
        // clicks during a drag are ignored too.
        if (v.getWindowToken() == null){
            Log.e("IxraLorMain", "v.getWindowToken == null");
            return;
        }

        if (dragController.isDragging()){
            Log.e("IxraLorMain", "dragController.isDragging()");
            return;
        }

        Object tag = v.getTag();
        // Locked items do nothing. The add item opens the batch screen and is then still passed to
        // launchItem like any other item.
        if (tag instanceof  AppItem) {
            AppItem item = (AppItem) tag;
            if (!item.isLocked()) {
                if (tag instanceof AddItem) {
                    openBatchActivity();
                }
                presenter.launchItem(item);
            }
        }
    }

    private void openBatchActivity(){
        Intent intent = new Intent(this, MagicBatchActivity.class);
        // The result comes back to onActivityResult, which ignores the request code.
        startActivityForResult(intent, 12);
    }

    public DragController getDragController() {
        return dragController;
    }

    public DropTargetBar getDropTargetBar() {
        return dropTargetBar;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    /**
     * outStretch carries the padding in and an offset out. For a TextView the bitmap covers only
     * its first compound drawable, so a 96 by 96 icon with padding 4 gives 100 by 100.
     * getDrawableBounds always returns a rect at the origin, so the value stored back equals the
     * padding.
     */
    public Bitmap createDragBitmap(View v, AtomicInteger outStretch) {
        int padding = outStretch.get();
        final int bitmapWidth, bitmapHeight;

        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            Drawable d = getFirstDrawable(tv);
            Rect bounds = getDrawableBounds(d);
            bitmapWidth = bounds.width() + padding;
            bitmapHeight = bounds.height() + padding;

            outStretch.set(padding - bounds.left - bounds.top);
        } else {
            bitmapWidth = v.getWidth()+padding;
            bitmapHeight = v.getHeight() + padding;
        }

        final Bitmap bitmap = Bitmap.createBitmap(
                bitmapWidth,
                bitmapHeight,
                Bitmap.Config.ARGB_8888);
        scratchCanvas.setBitmap(bitmap);
        drawViewWithPadding(v, scratchCanvas, padding);
        scratchCanvas.setBitmap(null);
        return bitmap;
    }

    public static Drawable getFirstDrawable(TextView tv) {
        // Order is left, top, right, bottom; the result is null when the TextView has none, while
        // the callers below need it non-null.
        Drawable[] ds = tv.getCompoundDrawables();
        for (int j = 0; j < ds.length; j++) {
            if (ds[j] != null) {
                return ds[j];
            }
        }
        return null;
    }

    public static Rect getDrawableBounds(Drawable d) {
        Rect bounds = new Rect();
        d.copyBounds(bounds);
        // Bounds not yet set fall back to the drawable's intrinsic size; set bounds keep their
        // size but are moved to the origin.
        if (bounds.width() == 0 || bounds.height() == 0) {
            bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        } else {
            bounds.offsetTo(0, 0);
        }
        return bounds;
    }

    private static void drawViewWithPadding(View v, Canvas destCanvas, int padding) {
        // Static rect shared by every call and overwritten each time.
        Rect clipRect = tempRect;
        v.getDrawingRect(clipRect);

        destCanvas.save();
        if (v instanceof TextView) {
            final TextView tv = (TextView) v;
            Drawable d = getFirstDrawable(tv);
            Rect bounds = getDrawableBounds(d);
            clipRect.set(0, 0, bounds.width() + padding, bounds.height() + padding);
            // Centres the icon in the padding, so padding 4 puts it 2 pixels in from the top-left
            // corner.
            destCanvas.translate(padding / 2 - bounds.left, padding / 2 - bounds.top);
            d.draw(destCanvas);
        } else {
            // Undoes the view's own scroll so its visible area lands at the padding offset, and
            // REPLACE drops any earlier clip so only the drawing rect applies.
            destCanvas.translate(-v.getScrollX() + padding / 2, -v.getScrollY() + padding / 2);
            destCanvas.clipRect(clipRect, Region.Op.REPLACE);
            v.draw(destCanvas);
        }
        destCanvas.restore();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves batch-remove mode and closes the activity only when that mode is off.
        if (booster != null && booster.getBatchRemoveMode()){
            booster.exitBatchRemove();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showItems(List<AppItem> items) {
        // The add item is always appended last, to the list passed in, which is modified.
        items.add(new AddItem(this));
        ItemCache.replaceItems(items);
        booster.hideFolder();
    }

    @Override
    public void showItem(AppItem item) {
        ItemCache.removeItem(item);
        booster.hideFolder();
    }

    @Override
    public void showError(Throwable throwable) {

    }

    @Override
    public void setPresenter(HomeContracts.HomePresenter presenter) {
        this.presenter = presenter;
        dropTargetBar.setPresenter(presenter);
    }

    /**
     * Unwraps a single ContextWrapper layer; any other context makes the cast throw
     * ClassCastException.
     */
    public static IxraLorMainActivity fromContext(Context context){
        if (context instanceof IxraLorMainActivity){
            return (IxraLorMainActivity)context;
        }
        return (IxraLorMainActivity)((ContextWrapper)context).getBaseContext();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result, including the batch screen's, closes the open folder.
        booster.hideFolder();
    }
}
