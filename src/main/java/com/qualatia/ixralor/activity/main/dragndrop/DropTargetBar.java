/*
 * Registers itself with the drag controller as a drop target and deletes through the presenter
 * whatever home item is dropped on it. The add tile and drops without an item are refused.
 * setPresenter must be called before a drop can land.
 */
package com.qualatia.ixralor.activity.main.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qualatia.ixralor.activity.batch.HomeContracts;
import com.qualatia.ixralor.home.models.AddItem;

/**
 * The delete target over the home's title: an item dropped on it is deleted; the add tile is
 * refused.
 */
public class DropTargetBar extends View implements DropTarget {
    private HomeContracts.HomePresenter presenter;

    public DropTargetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(DragController dragController) {
        dragController.addDropTarget(this);
    }

    public void setPresenter(HomeContracts.HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean acceptDrop(DragObject dragObject) {
        // Refusing here makes the controller skip onDrop, so the add tile survives being dropped
        // on the bar.
        return dragObject.item != null && !(dragObject.item instanceof AddItem);
    }

    @Override
    public void onDrop(DragObject dragObject) {
        // The presenter decides how the deletion is carried out; this view only passes the item
        // on.
        presenter.deleteItem(dragObject.item);
    }
}
