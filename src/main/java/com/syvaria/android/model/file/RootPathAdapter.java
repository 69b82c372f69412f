/*
 * Adapts a list of KeyValue roots for a list view. It inflates file_root_path_item rows, reuses
 * recycled ones and shows each entry's value as the row label.
 */
package com.syvaria.android.model.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvaria.android.model.entity.KeyValue;
import com.ixralor.syvaria.R;

import java.util.List;

/**
 * The storage roots: one row per root, showing its label; the item is the root's KeyValue.
 */
public class RootPathAdapter extends BaseAdapter {

    private final Context context;
    private final List<KeyValue> roots;

    public RootPathAdapter(Context context, List<KeyValue> roots) {
        this.context = context;
        this.roots = roots;
    }

    @Override
    public int getCount() {
        // A null list reads as no rows.
        return roots == null ? 0 : roots.size();
    }

    @Override
    public Object getItem(int position) {
        return roots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.file_root_path_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.root_path)).setText(roots.get(position).getValue());
        return convertView;
    }
}
