/*
 * Lays out child views in a fixed four-column grid and scrolls it vertically with drag, fling and
 * a pull-down area above the top. setTopViews or setTopViewsWithCount install the children and
 * give each a cell index. onMeasure turns each index into an x/y offset in its CellLayoutParams
 * and sizes every cell to columnWidth by lineHeight, and onLayout places the cells there. Touches
 * pass through onInterceptTouchEvent, which tells a vertical drag from a horizontal hand-off or a
 * tap, then through onTouchEvent, which scrolls with overScrollBy and flings the shared
 * OverScroller on release. computeScroll advances that animation frame by frame, and a negative
 * scroll value means the content is pulled down below its top edge.
 */
package com.qualatia.ixralor.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.common.AppConfig;

import java.util.ArrayList;
import java.util.Collection;

public class IntegrateFolderGridView extends ViewGroup {
    /**
     * Time of the last smoothScrollBy call, used to tell a rapid series of calls from isolated
     * ones.
     */
    private long lastScrollTime;
    /**
     * Position reported by onOverScrolled while the scroller is running, used as the start of a
     * spring-back.
     */
    int lastScrollX;
    int lastScrollY;
    /**
     * Drives flings, spring-backs and programmatic scrolls; computeScroll reads its current offset
     * each frame.
     */
    private OverScroller scroller;
    /**
     * Created on the first touch event of a gesture and recycled in resetTouchState, so it is null
     * between gestures.
     */
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private int totalHeight;
    private Runnable clickRunnable;
    /**
     * Set when a horizontal move passes the slop first; until the next ACTION_DOWN, interception
     * is declined so a child or the parent can keep the gesture.
     */
    private boolean ignoreTouch = false;
    private int touchSlop;
    /**
     * Last finger position. The slop test measures from the down point, and once dragging, each
     * move scrolls by the distance from the previous event.
     */
    private int lastTouchY;
    private int lastTouchX;
    /**
     * Holds a child's grid cell and the pixel offset computed for it. position is the index the
     * grid assigns, and fixedPosition replaces it only when useFixedPosition is true. When
     * autoLayout is false nothing is recomputed, so x and y keep whatever was last stored.
     */
    public static class CellLayoutParams extends ViewGroup.LayoutParams {
        public float x;
        public float y;
        public int position;
        public boolean autoLayout = true;
        public int fixedPosition;
        public boolean useFixedPosition;

        public CellLayoutParams(int pos, int fixedPos) {
            super(MATCH_PARENT, MATCH_PARENT);
            position = pos;
            fixedPosition = fixedPos;
        }

        /**
         * Params inflated from XML or converted from another type start at position 0 with
         * autoLayout on.
         */
        public CellLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public CellLayoutParams(LayoutParams source) {
            super(source);
        }

        /**
         * Row-major mapping from cell index to offset. With four columns, a 1080-pixel-wide grid
         * (columnWidth 270) and index 6, the column is 6 % 4 = 2 and the row 6 / 4 = 1, giving x =
         * 540 and y = lineHeight.
         */
        public void computePosition(IntegrateFolderGridView grid, int position){
            if(autoLayout) {
                int p = position;
                if(useFixedPosition) {
                    p = fixedPosition;
                }
                int x = p % grid.getColumnCount();
                int y = p / grid.getColumnCount();
                this.x = (x * grid.getColumnWidth());
                this.y = (y * grid.getLineHeight());
            }
        };
    }
    /**
     * Children placed by the grid, in cell order; each one added through setTopViews or
     * setTopViewsWithCount is also a child of this ViewGroup.
     */
    protected ArrayList<View> topViews = new ArrayList<>();
    /**
     * Height of all rows of cells, used as the vertical scroll range.
     */
    protected int contentHeight;
    protected int lineHeight;
    private int columnWidth;
    /**
     * Depth of the pull-down area above the top: the measured height minus three lines, never
     * negative.
     */
    private int scrollLimit;
    /**
     * 0 while no drag has started, so a release then counts as a tap; 1 once a vertical drag is
     * under way or a running fling was caught by the touch.
     */
    private int touchState = 0;
    private int halfLineHeight;
    private int overflingDistance;  // Distance to OVER fling
    private int touchDownScrollY;
    private Folder folder;
    /**
     * Extra overscroll allowed beyond either end during a drag; set to half a line on every
     * measure.
     */
    private int scrollBound;
    public IntegrateFolderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Every cell is this tall; half of it sets both the drag overscroll margin and the fling
        // overshoot.
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.folder_icon_height);
        Log.d("Folder", "init, lineHeight=" + lineHeight);
        halfLineHeight = lineHeight / 2;
        overflingDistance = lineHeight / 2;
        // With OVER_SCROLL_ALWAYS, overScrollBy keeps its overscroll margins even when the content
        // fits in the view, which the pull-down area relies on.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }
    /**
     * Detaches the current grid children from this view and forgets them; any other children stay.
     */
    protected void clearTopViews(){
        int count = topViews.size();
        for (int i=0; i<count; ++i){
            removeView(topViews.get(i));
        }
        topViews.clear();
    }

    /**
     * Replaces the grid children with the given views in iteration order, giving each the index of
     * its place and reusing its CellLayoutParams when it already has one.
     */
    public void setTopViews(Collection<View> views)
    {
        clearTopViews();
        topViews.addAll(views);
        int count = topViews.size();
        for (int i=0; i<count; ++i){
            View top = topViews.get(i);
            LayoutParams obj = top.getLayoutParams();
            CellLayoutParams cellLP;
            if (obj == null || !(obj instanceof CellLayoutParams)) {
                cellLP = new CellLayoutParams(i, i);
            } else {
                cellLP = (CellLayoutParams) obj;
                cellLP.fixedPosition = i;
                cellLP.position = i;
            }

            // A view can have only one parent, so addView would throw if it were still attached
            // elsewhere.
            if (top.getParent() != null) {
                ((ViewGroup) top.getParent()).removeView(top);
            }
            // When i is past the current child count, addView throws and the view is appended at
            // the end instead.
            try {
                addView(top, i, cellLP);
            }catch (IndexOutOfBoundsException e){
                addView(top, cellLP);
            }
        }
    }

    public ArrayList<View> getTopViews(){
        return topViews;
    }

    /**
     * Child's width
     */
    public int getColumnWidth(){
        return columnWidth;
    }

    /**
     * Child's height
     */
    public int getLineHeight(){
        return lineHeight;
    }

    /**
     * The grid is always four columns wide; onMeasure, computePosition and the row count all
     * divide by this.
     */
    public int getColumnCount(){
        return 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width given by the parent is split evenly, so 1080 pixels give a columnWidth of 270.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        columnWidth = (int)(w * 1.f / getColumnCount());
        int count = topViews.size();
        // With no grid children only default sizes are measured, and contentHeight and scrollLimit
        // keep their previous values.
        if (count == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            scrollBound = halfLineHeight;
            return;
        }
        int horizontalSpec = MeasureSpec.makeMeasureSpec(columnWidth,
                MeasureSpec.EXACTLY);
        int verticalSpec = MeasureSpec.makeMeasureSpec(lineHeight,
                MeasureSpec.EXACTLY);
        for (int i=0; i<count; i++){
            View child = topViews.get(i);
            CellLayoutParams cellLayoutParams =
                    (CellLayoutParams) child.getLayoutParams();
            cellLayoutParams.computePosition(this, cellLayoutParams.position);
            // getMeasuredHeight here still returns the previous pass's value, because
            // setMeasuredDimension runs only after this loop; this local also hides the
            // contentHeight field.
            int contentHeight = getCellContentHeight();
            float paddingTop = (lineHeight - contentHeight) / 2.f;
            paddingTop = Math.max(0, paddingTop);
            child.setPadding(0, (int)paddingTop, 0, 0);
            child.measure(horizontalSpec, verticalSpec);
        }
        // Compute contentHeight for scroll view
        count--;    // LineNo start from 0
        // Row count is a ceiling division: 6 children give (5 / 4) + 1 = 2 rows, and 4 children
        // give (3 / 4) + 1 = 1.
        int lineNo = (count / getColumnCount()) + 1;
        contentHeight = lineNo * lineHeight;
        totalHeight = contentHeight + lineHeight / 2;
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (totalHeight < h) {
            totalHeight = h;
        }
        // Example: h = 1000 and lineHeight = 200 leave a 400-pixel pull-down area; a view three
        // lines tall or less gets none.
        scrollLimit = Math.max(0, h - lineHeight * 3);
        // The view always takes the full height offered, whatever the content height.
        setMeasuredDimension(w, h);
        scrollBound = halfLineHeight;
    }

    /**
     * Height given to a cell's content, capped by the AppConfig maximum.
     */
    int getCellContentHeight() {
        return Math.min(getMeasuredHeight(), AppConfig.maxCellContentHeight);
    }

    /**
     * Top of the visible content in parent coordinates: it moves down with a pull-down but never
     * above the view's own top. Example: top 100 and scrollY -50 give 150, while scrollY 80 is
     * clamped to 100.
     */
    public int getRealTop() {
        int realTop = super.getTop() - getScrollY();
        realTop = realTop < super.getTop() ? super.getTop() : realTop;
        return realTop;
    }

    /**
     * Bottom of the content in parent coordinates after scrolling, clamped so it never goes below
     * the view's bottom.
     */
    public int getRealBottom() {
        int realBottom = super.getTop() + contentHeight - getScrollY();
        realBottom = realBottom > super.getBottom() ? super.getBottom() : realBottom;
        return realBottom;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutTopViews();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new CellLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CellLayoutParams(getContext(), attrs);
    }

    /**
     * Places each grid child at the offset last computed in onMeasure, so positions change only
     * after a measure pass.
     */
    public void layoutTopViews(){
        int count = topViews.size();
        for (int i=0; i<count; ++i){
            View top = topViews.get(i);
            CellLayoutParams topLP = (CellLayoutParams) top.getLayoutParams();
            int left = (int)topLP.x;
            int top1 = (int)topLP.y;
            top.layout(left, top1, left + columnWidth, top1 + lineHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("IxraLorGridView", "onInterceptTouchEvent, action=" + ev.getActionMasked());
        // A new gesture clears the horizontal hand-off left by the previous one.
        if((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            ignoreTouch = false;
        }
        if (ignoreTouch) return false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getY();
                lastTouchX = (int) ev.getX();
                touchDownScrollY = getScrollY();
                ignoreTouch = false;
                // A touch on a still grid leaves the decision to later moves; a touch that lands
                // during a fling stops it and takes over at once as a drag.
                if (scroller.isFinished()) {
                    touchState = 0;
                }
                else
                {
                    scroller.abortAnimation();
                    touchState = 1;
                    requestDisallowIntercept(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int diffY = (int) Math.abs(ev.getY() - lastTouchY);
                int diffX = (int) Math.abs(ev.getX() - lastTouchX);
                // Vertical movement past the slop that outweighs horizontal movement starts a drag
                // and keeps ancestors from taking the rest of the gesture; lastTouchY is reset so
                // scrolling starts from here, not from the down point.
                if (diffY > touchSlop && diffY > diffX){
                    touchState = 1;
                    lastTouchY = (int) ev.getY();
                    requestDisallowIntercept(true);
                }
                else if (diffX > touchSlop) {
                    ignoreTouch = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = 0;
                break;
            default:
                break;
        }
        // Returning true sends the remaining events of the gesture to onTouchEvent.
        return touchState != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker gets every event of the gesture, so the velocity at release reflects the
        // whole drag.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        Log.d("IxraLorGridView", "onTouchEvent, action=" + ev.getActionMasked());
        switch(ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getY();
                lastTouchX = (int) ev.getX();
                touchDownScrollY = getScrollY();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                // Events can reach here without passing interception, for example when no child
                // consumed the down event, so the same slop test is repeated.
                if (touchState == 0) {
                    int diffY = (int) Math.abs(y - lastTouchY);
                    int diffX = (int) Math.abs(ev.getX() - lastTouchX);
                    if(diffY > touchSlop && diffY > diffX){
                        touchState = 1;
                        lastTouchY = y;
                        requestDisallowIntercept(true);
                    }
                }
                if (touchState == 1){
                    int dy = y - lastTouchY;
                    int s = getScrollY();
                    // Dragging down (scrolling toward the top) may pull past the top through the
                    // pull-down area and half a line more.
                    if (dy > 0) {
                        // overScrollBy clamps the new position to the range widened by the given
                        // margin and calls onOverScrolled. A true result means the limit was hit,
                        // and clearing the tracker keeps the blocked motion out of the release
                        // velocity.
                        if (overScrollBy(0, -dy, 0, getScrollY(),
                                0, getScrollRange(), 0,
                                scrollBound + scrollLimit, true)) {
                            velocityTracker.clear();
                        }
                    } else if (dy < 0) {
                        // While still at or above the top, the pull-down margin is kept so moving
                        // up does not snap. Example: scrollBound 100, scrollLimit 400, scroll -300
                        // and a 10-pixel move up: with only scrollBound, -290 would clamp to -100;
                        // with the wider bound it stays -290.
                        int bound = scrollBound;
                        if (s <= 0){
                            bound += scrollLimit;
                        }
                        if (overScrollBy(0, -dy, 0, getScrollY(),
                                0, getScrollRange(), 0,
                                bound, true)) {
                            velocityTracker.clear();
                        }
                    }
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Local copy, because resetTouchState below nulls the field.
                final VelocityTracker velocityTracker = this.velocityTracker;
                if (touchState == 1) {
                    // Velocity in pixels per second, capped at the system maximum; a negative
                    // value means the finger was moving up.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float yVelocity = velocityTracker.getYVelocity();

                    int scrollRange = getScrollRange();
                    // A gesture that started at or below the top and ended in the pull-down area
                    // either returns to the top or opens fully to -scrollLimit.
                    if (touchDownScrollY >= 0 && getScrollY() < 0){
                        boolean backToTop;
                        // A fast release decides by direction alone. A slow one uses the halfway
                        // mark: with scrollLimit 400, releasing at -150 returns to the top because
                        // touchDownScrollY is at least 0. Releasing at -300 leaves backToTop false
                        // for the same reason.
                        if (Math.abs(yVelocity) > minFlingVelocity) {
                            backToTop = (yVelocity < 0);
                        }
                        else {
                            if (getScrollY() > -scrollLimit / 2) {
                                backToTop = touchDownScrollY > -scrollLimit / 2;
                            }
                            else {
                                backToTop = touchDownScrollY <= -scrollLimit / 2 && yVelocity < 0;
                            }
                        }
                        if (backToTop){
                            scroller.fling(0, getScrollY(), 0, (int) -yVelocity, 0, 0, 0, scrollRange, 0, overflingDistance);
                            if(scroller.getFinalY() < 0)
                            {
                                scroller.abortAnimation();
                                // Stop at the top instead of overshooting it
                                scroller.startScroll(0, getScrollY(), 0, -getScrollY());
                                invalidate();
                            }
                            else {
                                invalidate();
                            }
                        }
                        else {
                            scroller.fling(0, getScrollY(), 0, (int) -yVelocity, 0, 0, -scrollLimit, scrollRange, 0, overflingDistance);

                            if (scroller.getFinalY() > -scrollLimit)
                            {
                                scroller.abortAnimation();
                                // Settle exactly at the pulled-down limit
                                scroller.startScroll(0, getScrollY(), 0, -scrollLimit - getScrollY());
                                invalidate();
                            }
                            else {
                                invalidate();
                            }
                        }
                    } else {
                        // Ordinary fling, kept within the content range with half a line of
                        // overshoot.
                        scroller.fling(0, getScrollY(), 0, (int) -yVelocity, 0, 0, 0, scrollRange, 0, overflingDistance);
                        invalidate();
                    }
                }
                else if (touchState == 0) {
                    // No drag happened, so the release counts as a tap and the click listener runs
                    // at once, before the touch state is reset.
                    if (clickRunnable == null){
                        clickRunnable = new ClickRunnable();
                    }
                    clickRunnable.run();
                }
                resetTouchState();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag springs back into the range from -scrollLimit to the content
                // end, so the pull-down area can stay open.
                if (touchState == 1 && scroller.springBack(0, getScrollY(), 0, 0, -scrollLimit, getScrollRange())){
                    invalidate();
                }
                resetTouchState();
                break;
        }
        return true;
    }

    /**
     * Ends a gesture; the release handling runs before this because it still reads touchState and
     * the tracker.
     */
    private void resetTouchState() {
        if (velocityTracker != null){
            velocityTracker.recycle();
            velocityTracker = null;
        }
        touchState = 0;
        ignoreTouch = false;
    }

    private void requestDisallowIntercept(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // During a fling or spring-back, computeScroll moves the view, so the position is only
        // recorded here and a clamped one starts a spring-back. During a drag, the position is
        // applied directly.
        if (!scroller.isFinished()) {
            lastScrollX = scrollX;
            lastScrollY = scrollY;
            if (clampedY) {
                scroller.springBack(lastScrollX, lastScrollY, 0, 0, -scrollLimit, getScrollRange());
            }
        } else {
            scrollTo(scrollX, scrollY);
        }
        awakenScrollBars();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends, which stops the redraw loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            awakenScrollBars();
            // Keep on drawing until the animation has finished.
            postInvalidate();
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        // contentHeight stays 0 until a measure pass with children, and until then the platform
        // default is used.
        return contentHeight >0?contentHeight:super.computeVerticalScrollRange();
    }

    /**
     * How far the content can scroll past the view: 1400 pixels of content in a 1000-pixel view
     * give 400, and content that fits gives 0.
     */
    private int getScrollRange() {
        return Math.max(computeVerticalScrollRange() - getHeight(), 0);
    }

    /**
     * Calls within 250ms of the last one jump at once; slower calls animate from the current
     * scroll position, clamped to 0..scroll range.
     */
    public final void smoothScrollBy(int dx, int dy) {
        if (getChildCount() == 0) {
            // Nothing to do.
            return;
        }
        // Example for a slow call: scrollY 100, dy -300 and range 500 clamp the target to 0, so
        // the animation covers -100. The quick path passes dx and dy to scrollBy unclamped.
        long duration = AnimationUtils.currentAnimationTimeMillis() - lastScrollTime;
        if (duration > 250) {
            final int scrollRange = getScrollRange();
            final int scrollY = getScrollY();
            final int newScrollY = Math.max(0, Math.min(scrollY + dy, scrollRange));
            dy = newScrollY - scrollY;
            scroller.startScroll(0, scrollY, 0, dy);
            postInvalidate();
        } else {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            scrollBy(dx, dy);
        }
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }

    public void setTopViewsWithCount(ArrayList<View> topViews, int childCount) {
        setTopViewsWithCount(topViews, childCount, true);
    }

    @SuppressLint("RtlHardcoded")
    protected void setTopViewsWithCount(ArrayList<View> topViews, int childCount, boolean reset) {
        clearTopViews();
        this.topViews.addAll(topViews.subList(0, Math.min(childCount, topViews.size())));
        // The inner loop always exits after one pass, so each j handles at most one view; indexes
        // past the copied list find no view and add nothing.
        for (int i = 0, j = 0; j < childCount; i++, j++){
            while (j < childCount){
                View top = null;
                if (this.topViews.size() > j) {
                    top = this.topViews.get(j);
                }
                if (top == null){
                    break;
                }

                LayoutParams obj = top.getLayoutParams();
                CellLayoutParams cellLP;
                if (obj == null || !(obj instanceof CellLayoutParams)) {
                    cellLP = new CellLayoutParams(j, j);
                } else {
                    cellLP = (CellLayoutParams) obj;
                    cellLP.fixedPosition = j;
                    cellLP.position = j;
                }
                if (top.getParent() != null) {
                    ((ViewGroup) top.getParent()).removeView(top);
                }
                try {
                    addView(top, j, cellLP);
                }catch (IndexOutOfBoundsException e){
                    addView(top, cellLP);
                }
                break;
            }
        }
    }
    /**
     * Calls callOnClick, which runs the listener set with setOnClickListener, and skips it if a
     * drag has begun.
     */
    final class ClickRunnable implements Runnable {
        @Override
        public void run() {
            if (touchState == 0) {
                callOnClick();
            }
        }
    }
}
