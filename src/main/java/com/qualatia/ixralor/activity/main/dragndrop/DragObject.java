package com.qualatia.ixralor.activity.main.dragndrop;

import com.qualatia.ixralor.home.models.AppItem;

/**
 * The item being dragged and where the finger is, in drag layer coordinates.
 */
public class DragObject {
    public AppItem item;
    public DragSource source;
    /**
     * Starts at the dragged view's centre, then follows each touch.
     */
    public int x;
    public int y;

    /** Where a drag starts from. */
    public interface DragSource {
    }
}
