/*
 * Hosts the home and overlays the drag. setup must supply the activity and controller before the
 * first touch or draw, as every touch and draw reads the controller. While the controller reports
 * a drag, this layer intercepts touches from its children and feeds them to the controller. After
 * its children it draws a bitmap of the dragged view centred on the drag point.
 */
package com.qualatia.ixralor.activity.main.dragndrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qualatia.ixralor.activity.main.IxraLorMainActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the home; while a drag is on it takes the touches for the drag controller and draws the
 * dragged icon under the finger.
 */
public class DragLayer extends FrameLayout {
    private static final int DRAG_PADDING = 8;
    private IxraLorMainActivity activity;
    private DragController dragController;
    private Bitmap dragBitmap;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setup(IxraLorMainActivity activity, DragController dragController) {
        this.activity = activity;
        this.dragController = dragController;
    }

    void showDragView(View v) {
        // The bitmap is made once per drag by the activity, with a padding of 8 passed in an
        // AtomicInteger, and reused for every frame.
        dragBitmap = activity.createDragBitmap(v, new AtomicInteger(DRAG_PADDING));
        invalidate();
    }

    void hideDragView() {
        dragBitmap = null;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging starts, the rest of the gesture is taken from the children and sent to
        // onTouchEvent here.
        return dragController.isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The controller gets the event first; the frame layout's own handling only runs when no
        // drag is active.
        return dragController.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the dragged icon appears above them.
        super.dispatchDraw(canvas);
        DragObject dragObject = dragController.getDragObject();
        if (dragBitmap != null && dragObject != null) {
            // Centred on the finger: a 100x100 bitmap with the point at (300, 500) is drawn from
            // (250, 450).
            canvas.drawBitmap(dragBitmap, dragObject.x - dragBitmap.getWidth() / 2f,
                    dragObject.y - dragBitmap.getHeight() / 2f, null);
        }
    }
}
