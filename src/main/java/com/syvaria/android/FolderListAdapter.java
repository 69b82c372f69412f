package com.syvaria.android;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * The folder names of a "move to" dialog, one row a name.
 */
public class FolderListAdapter extends ArrayAdapter<String> {

    public FolderListAdapter(Activity activity, String[] names) {
        // Uses the platform's single-line dialog row, one text row a name.
        super(activity, android.R.layout.select_dialog_item, names);
    }
}
