/*
 * A Folder panel with drag handling and a lazily built choose cell. It gives its grid a provider
 * for that cell, and a long click that the base Folder accepts removes the cell from the grid.
 * While a drag runs the title is swapped for a drop target, and the swap is undone when the drag
 * ends. A batch-remove flag is only stored and read here.
 */
package com.qualatia.ixralor.activity.add;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.bottom.SettingPanel;
import com.qualatia.ixralor.activity.main.BubbleTextView;
import com.qualatia.ixralor.activity.main.Folder;
import com.qualatia.ixralor.activity.main.dragndrop.DragController;
import com.qualatia.ixralor.activity.main.dragndrop.DragObject;
import com.qualatia.ixralor.activity.main.dragndrop.DropTarget;

public class MagicBooster extends Folder implements IxraLorGridView.ChooseViewProvider, DragController.DragListener {

    private View dropTargetView;
    private View titleView;
    private IxraLorGridView gridView;
    private BubbleTextView chooseView;
    private SettingPanel settingPanel;
    /**
     * Changed only through setBatchRemoveMode; package access lets other classes in this package
     * read it directly.
     */
    boolean batchRemoveMode = false;

    public MagicBooster(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dropTargetView = findViewById(R.id.magic_box_drop_target);
        titleView = findViewById(R.id.magic_box_title);
        gridView = (IxraLorGridView) findViewById(R.id.grid_view);
        gridView.setChooseViewProvider(this);
        settingPanel = (SettingPanel) findViewById(R.id.setting_panel);
    }

    /**
     * Clicks on a null view or on a view without a tag are dropped before they reach Folder's
     * handler.
     */
    @Override
    public void onClick(View view) {
        if (view == null || view.getTag() == null) {
        } else {
            super.onClick(view);
        }
    }

    public SettingPanel getSettingPanel() {
        return settingPanel;
    }

    /**
     * The choose cell is removed only when Folder's long-click handler reports that it consumed
     * the event.
     */
    @Override
    public boolean onLongClick(View v) {
        if (super.onLongClick(v)) {
            gridView.removeChooseView();
            return true;
        }
        return false;
    }

    @Override
    public View getChooseView() {
        // Built once on first call and then reused; the same view must be returned each time,
        // because removeChooseView removes it by identity.
        if (chooseView == null) {
            View rootView = inflater.inflate(R.layout.magic_app_icon, null, false);
            chooseView = (BubbleTextView) rootView.findViewById(R.id.app_icon);
            chooseView.setBackground(getResources().getDrawable(R.drawable.ic_choose));
            chooseView.setText(getResources().getString(R.string.button_add_clone_app));
            chooseView.setCompoundDrawablePadding(0);
            chooseView.setOnClickListener(this);
        }
        return chooseView;
    }

    @Override
    public void onDragStarted(DragObject.DragSource source, DropTarget to) {
        titleView.setVisibility(View.INVISIBLE);
        dropTargetView.setVisibility(View.VISIBLE);
    }

    public void onDragCancelled() {
        // no impl
    }

    @Override
    public void onDragEnded() {
        titleView.setVisibility(View.VISIBLE);
        dropTargetView.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the flag; this class takes no other action when the mode changes.
     */
    public void setBatchRemoveMode(boolean enter) {
        if (batchRemoveMode != enter) {
            batchRemoveMode = enter;
        }
    }

    public boolean getBatchRemoveMode() {
        return batchRemoveMode;
    }

    public void exitBatchRemove() {
        setBatchRemoveMode(false);
    }

    public void hideFolder() {
        close(false);
    }

}
