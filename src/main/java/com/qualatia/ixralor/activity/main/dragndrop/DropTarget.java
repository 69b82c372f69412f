package com.qualatia.ixralor.activity.main.dragndrop;

/**
 * A view that takes drops; the drag controller drops on it when the finger is lifted over it.
 */
public interface DropTarget {
    /**
     * Asked only of the first visible target under the lifted finger.
     */
    boolean acceptDrop(DragObject dragObject);

    void onDrop(DragObject dragObject);
}
