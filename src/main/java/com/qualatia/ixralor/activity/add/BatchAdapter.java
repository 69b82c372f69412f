/*
 * Drives a grid of app entries with single selection: tapping a cell selects it and drops any
 * earlier selection, and tapping it again clears it. Selection is recorded in two places, a
 * per-adapter map of selected positions and the static selectedItems list that MagicBatchActivity
 * reads when adding. The map is updated on click or selectAll; selectedItems is updated only as
 * each row is bound. After every change the adapter rebinds all rows and reports to the
 * BatchListener, which keeps the activity's counter and Add button current.
 */
package com.qualatia.ixralor.activity.add;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.main.BubbleTextView;
import com.qualatia.ixralor.home.models.AppEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static and shared with MagicBatchActivity, which reads it on Add; it is cleared on
     * construction and in setItems, so a new adapter or list never carries over an old selection.
     */
    public static ArrayList<AppEntry> selectedItems = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Set before updateSelectedItems runs, because that method reads currentItem's isSelected flag
     * rather than its argument's.
     */
    @VisibleForTesting
    protected AppEntry currentItem;
    private List<AppEntry> items;
    private MagicBatchActivity.BatchListener listener;
    /**
     * Keyed by adapter position; only key presence matters. Binding reads this map to decide each
     * row's checked state, so it overrides any isSelected flag left on an entry.
     */
    private Map<Integer, Boolean> selectedPositions = new HashMap<>();

    /**
     * Clearing the static list here matters because the list outlives any one adapter.
     */
    public BatchAdapter(Context context, MagicBatchActivity.BatchListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        selectedItems.clear();
    }

    /**
     * Selecting clears both the map and selectedItems first, so at most one position stays
     * selected. The previously selected entry's isSelected flag is only reset when its row
     * rebinds, which notifyDataSetChanged triggers.
     */
    public void toggleSelection(int position) {
        currentItem = items.get(position);
        if (selectedPositions.containsKey(position)) {
            // Deselect
            selectedPositions.remove(position);
            currentItem.isSelected = false;

        } else {
            // Only allow to select one item
            selectedItems.clear();
            selectedPositions.clear();
            selectedPositions.put(position, true);
            currentItem.isSelected = true;
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Null entries are skipped but still count in getItemCount. Selecting puts every non-null
     * index into the map; selectedItems fills only as the rows are rebound.
     */
    public void selectAll(boolean selected) {
        if (items == null) {
            Log.e("MagicBatchAdapter", "selectAll: items is null");
            return;
        }
        // Deselecting clears selectedPositions too, so the next bind keeps no selection.
        for (int index = 0; index < items.size(); index++) {
            AppEntry item = items.get(index);
            if (item != null) {
                item.isSelected = selected;
                if (selected) {
                    selectedPositions.put(index, true);
                } else {
                    selectedPositions.remove(index);
                }
            }
        }
        notifySelectionChanged();
        notifyDataSetChanged();
    }

    public void setItems(List<AppEntry> appList) {
        // The list is kept by reference, not copied, so later changes by the caller show up in
        // this adapter.
        items = appList;
        selectedItems.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // App cells are inflated without a parent, while title cells use the parent for their
        // layout params.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.magic_app_icon, null, false);
            return new AppViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.ixralor_activity_titleitem, parent, false);
            return new TitleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                BubbleTextView app = (BubbleTextView) ((AppViewHolder) holder).iconView;
                currentItem = items.get(position);
                if (currentItem instanceof AppEntry) {
                    app.bindInfo(currentItem);
                }
                app.setShowCheckedIcon(true);
                // The checked state comes from the map, not from the entry, and is written back
                // onto the entry so updateSelectedItems and the activity see the same value.
                boolean isSelected = selectedPositions.containsKey(position);
                currentItem.isSelected = isSelected;
                app.setChecked(items.get(position).isSelected, false);
                // Binding is what keeps selectedItems in step: a bound selected row is added once,
                // and a bound unselected row is removed.
                updateSelectedItems(currentItem);
                // The badge counts the original plus its clones, so cloneCount 2 shows 3; with no
                // clones it passes -1 and false.
                if (currentItem.cloneCount > 0) {
                    app.setNumber(currentItem.cloneCount + 1, true);
                } else {
                    app.setNumber(-1, false);
                }
                // The holder is captured rather than the position, so the position is looked up
                // again when the click happens.
                app.setOnClickListener(view -> onItemClicked(holder, view));
                break;
            case 2:
                TextView titleView = ((TitleViewHolder) holder).titleView;
                titleView.setText(items.get(position).title);
                break;
        }
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, View view) {
        // The position is read at click time because rows may have moved since binding.
        // RecyclerView returns NO_POSITION (-1) for a holder it no longer tracks, and the range
        // check drops that case.
        int pos = holder.getAdapterPosition();
        if (pos < getItemCount() && pos >= 0) {
            toggleSelection(pos);
            if (null != listener) {
                listener.onItemClicked();
            }
        }
    }

    /**
     * Adds app only if it is not already present, so repeated binds create no duplicates; every
     * call notifies the listener, even when nothing changed.
     */
    @VisibleForTesting
    protected void updateSelectedItems(AppEntry app) {
        if (currentItem.isSelected && !selectedItems.contains(app)) {
            selectedItems.add(app);
        } else if (!currentItem.isSelected) {
            selectedItems.remove(app);
        }
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (null != listener) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        public View iconView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.app_icon);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.classify_title);
        }
    }
}
