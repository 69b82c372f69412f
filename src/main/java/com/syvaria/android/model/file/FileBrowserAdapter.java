/*
 * Binds FileItem rows for the browser list. It takes each row's check state from
 * FileBrowser.isSelected and its icon and check drawings from SelectionState. A tap on the check
 * mark goes back to FileBrowser.toggleSelection, which redraws the rows through the screen.
 */
package com.syvaria.android.model.file;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralor.syvaria.R;

import java.util.List;

/**
 * The rows of the file browser: icon, name, a folder's entry count or a file's size, date, and
 * the check mark that selects the row (none in restore mode).
 */
public class FileBrowserAdapter extends ArrayAdapter<FileItem> {

    private final int layout;
    private final FileBrowser fileBrowser;
    private final SelectionState selectionState;

    public FileBrowserAdapter(Context context, int layout, List<FileItem> items,
                              FileBrowser fileBrowser, SelectionState selectionState) {
        super(context, layout, items);
        this.layout = layout;
        this.fileBrowser = fileBrowser;
        this.selectionState = selectionState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old content, so every view below is set on each call, including
        // visibility in both directions.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        final FileItem item = getItem(position);
        selectionState.setIcon((ImageView) convertView.findViewById(R.id.file_image), item);
        ((TextView) convertView.findViewById(R.id.file_name)).setText(item.fileName);
        TextView count = (TextView) convertView.findViewById(R.id.file_count);
        count.setVisibility(item.isDir ? View.VISIBLE : View.GONE);
        // Count and size are both set for every row, and visibility alone decides which one shows:
        // folders show the count.
        count.setText("(" + item.childCount + ")");
        TextView size = (TextView) convertView.findViewById(R.id.file_size);
        size.setVisibility(item.isDir ? View.GONE : View.VISIBLE);
        size.setText(Formatter.formatFileSize(getContext(), item.fileSize));
        ((TextView) convertView.findViewById(R.id.modified_time)).setText(
                DateFormat.getDateFormat(getContext()).format(item.modifiedDate));

        ImageView check = (ImageView) convertView.findViewById(R.id.file_checkbox);
        // In restore mode the check mark is hidden, in step with toggleSelection ignoring taps
        // then.
        check.setVisibility(fileBrowser.restoreMode ? View.GONE : View.VISIBLE);
        selectionState.setChecked(check, fileBrowser.isSelected(item));
        // The listener is replaced on each bind, so a recycled row toggles the item it shows now
        // and not the one it showed first.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileBrowser.toggleSelection(item);
            }
        });
        return convertView;
    }
}
