/*
 * Runs a single drag at a time. startDrag records the dragged item and its starting centre in
 * drag-layer coordinates and asks the layer to show the icon. The DragLayer then forwards touches
 * to onTouchEvent, which moves the drag point, drops on ACTION_UP and ends the drag on ACTION_UP
 * or ACTION_CANCEL. setDragLayer must be called before any drag starts. The order in which drop
 * targets are added decides which one is tried first.
 */
package com.qualatia.ixralor.activity.main.dragndrop;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.qualatia.ixralor.home.models.AppItem;

import java.util.ArrayList;

/**
 * Runs a drag of a home icon: the icon follows the finger over the drag layer, and lifting the
 * finger over a drop target that accepts the item drops it there.
 */
public class DragController {
    /**
     * Kept in insertion order: drop() tries targets in this order, and onDragStarted is told only
     * about the first one.
     */
    private final ArrayList<DropTarget> dropTargets = new ArrayList<>();
    private DragLayer dragLayer;
    private DragListener listener;
    private DragObject dragObject;
    /**
     * Separate from dragObject: while paused, dragging is false but the object stays, so the layer
     * keeps drawing the icon at its last point until clearDrag.
     */
    private boolean dragging;

    public DragController(Activity activity) {
    }

    public void setDragLayer(DragLayer dragLayer) {
        this.dragLayer = dragLayer;
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public boolean isDragging() {
        return dragging;
    }

    DragObject getDragObject() {
        return dragObject;
    }

    /** Starts dragging the item shown by v, from v's centre. */
    public void startDrag(View v, DragObject.DragSource source) {
        // Only views tagged with an AppItem can be dragged; others are ignored without notifying
        // the listener.
        if (!(v.getTag() instanceof AppItem)) {
            return;
        }
        dragObject = new DragObject();
        dragObject.item = (AppItem) v.getTag();
        dragObject.source = source;
        Rect rect = new Rect();
        v.getDrawingRect(rect);
        // The view's rect is mapped into the drag layer's space so x and y match the touch
        // coordinates the layer later passes in; for example, a view at (40, 200) sized 100x100
        // starts at (90, 250).
        dragLayer.offsetDescendantRectToMyCoords(v, rect);
        dragObject.x = rect.centerX();
        dragObject.y = rect.centerY();
        dragging = true;
        dragLayer.showDragView(v);
        if (listener != null) {
            listener.onDragStarted(source, dropTargets.isEmpty() ? null : dropTargets.get(0));
        }
    }

    /** Stops following the finger; nothing is dropped. */
    public void pauseDrag() {
        dragging = false;
    }

    /** Ends the drag, if any, and takes the dragged icon away. */
    public void clearDrag() {
        dragging = false;
        // The listener hears onDragEnded only when a drag object existed, so repeated calls notify
        // once.
        if (dragObject != null) {
            dragObject = null;
            dragLayer.hideDragView();
            if (listener != null) {
                listener.onDragEnded();
            }
        }
    }

    boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets the DragLayer fall back to normal touch handling.
        if (!dragging) {
            return false;
        }
        // The point is updated before the action switch, so an ACTION_UP drop tests the finger's
        // final position.
        dragObject.x = (int) ev.getX();
        dragObject.y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragLayer.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // drop runs before clearDrag because clearDrag nulls the drag object that targets
                // inspect.
                drop(dragObject);
                clearDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                clearDrag();
                break;
        }
        // Every event is consumed while dragging, including ones not handled by the switch.
        return true;
    }

    private void drop(DragObject d) {
        Rect rect = new Rect();
        for (DropTarget target : dropTargets) {
            View view = (View) target;
            // Hidden targets are skipped, so a target can be disabled by setting its visibility.
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            view.getDrawingRect(rect);
            dragLayer.offsetDescendantRectToMyCoords(view, rect);
            // The first visible target under the finger ends the search even if it refuses the
            // item, so targets further down the list never get that drop.
            if (rect.contains(d.x, d.y)) {
                if (target.acceptDrop(d)) {
                    target.onDrop(d);
                }
                return;
            }
        }
    }

    public interface DragListener {
        void onDragStarted(DragObject.DragSource source, DropTarget to);

        void onDragEnded();
    }
}
