/*
 * Shows ItemCache's items as clickable, draggable icons in its grid. onFinishInflate must run
 * first: it gets the inflater and the grid and links the grid back to this folder. close rebuilds
 * one BubbleTextView per cached item and hands them all to the grid. Taps on tagged icons go to
 * the main activity. Long presses start a drag with this folder as the source.
 */
package com.qualatia.ixralor.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.batch.ItemCache;
import com.qualatia.ixralor.activity.main.dragndrop.DragObject;
import com.qualatia.ixralor.home.models.AppItem;

import java.util.ArrayList;

/**
 * Shows ItemCache's items as icons in its grid_view; a tap goes to the activity, a long press
 * starts a drag.
 */
public class Folder extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener,
        DragObject.DragSource {
    protected LayoutInflater inflater;
    private IntegrateFolderGridView grid;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflater = LayoutInflater.from(getContext());
        // The layout must hold an IntegrateFolderGridView with id grid_view, or the cast fails and
        // close has no grid to fill.
        grid = (IntegrateFolderGridView) findViewById(R.id.grid_view);
        grid.setFolder(this);
    }

    @Override
    public void onClick(View v) {
        // Only views bound to an item carry a tag; untagged taps are dropped.
        if (v.getTag() != null) {
            IxraLorMainActivity.fromContext(getContext()).onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        IxraLorMainActivity.fromContext(getContext()).getDragController().startDrag(v, this);
        // Returning true consumes the long press, so no click is delivered after the drag starts.
        return true;
    }

    /** Leaves the grid showing ItemCache's current items. */
    public void close(boolean animate) {
        ArrayList<View> views = new ArrayList<>();
        // Iterating a copy means the loop does not see changes made to ItemCache while the icons
        // are built.
        for (AppItem item : new ArrayList<>(ItemCache.getItems())) {
            // Inflated with no parent, so the icon is not attached until setTopViews places it.
            BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.magic_app_icon, null, false);
            icon.bindItem(item);
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(this);
            views.add(icon);
        }
        // The new views replace whatever the grid showed before.
        grid.setTopViews(views);
    }
}
