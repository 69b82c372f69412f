/*
 * Picks drawables for browser rows. Folders get the folder icon and files the FileIcons icon for
 * their extension. The check mark gets its on or off drawing from the context's resources.
 */
package com.syvaria.android.model.file;

import android.content.Context;
import android.widget.ImageView;

import com.syvaria.android.mapper.FileUtil;
import com.ixralor.syvaria.R;

/**
 * Draws the state of a browser row: its type icon and its check mark.
 */
public class SelectionState {

    private final Context context;

    public SelectionState(Context context) {
        this.context = context;
    }

    public void setIcon(ImageView view, FileItem item) {
        view.setImageResource(item.isDir ? R.drawable.qk_ic_file_list_folder
                : FileIcons.resolve(FileUtil.getExtension(item.fileName)));
    }

    public void setChecked(ImageView view, boolean checked) {
        view.setImageDrawable(context.getResources().getDrawable(
                checked ? R.drawable.btn_privacy_check_on : R.drawable.btn_privacy_check_off, null));
    }
}
