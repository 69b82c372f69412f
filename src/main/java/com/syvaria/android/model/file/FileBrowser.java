/*
 * Drives a folder list for a screen, which it reaches through FileBrowserListener; the screen
 * holds and lists the items. This class keeps the root, the current folder and the set of selected
 * paths. Taps on list folders and on path-bar crumbs change the current folder and call refresh,
 * which rebuilds the path bar and asks the screen to load that folder. Taps on files or check
 * marks toggle a path, and getSelectedFiles later turns the selected paths into FileDetail
 * records. refresh reads the root and current folder, so set them before calling it.
 */
package com.syvaria.android.model.file;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.android.mapper.FileUtil;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.entity.FileDetail;
import com.ixralor.syvaria.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Browses the folders of one storage root for a FileBrowserListener: a tapped folder opens, a
 * tapped file is selected or unselected (never in restore mode, where only folders are picked),
 * and the path bar shows the way from the root. Every selection change sends message 2 to the
 * handler.
 */
public class FileBrowser {

    public enum Mode { View }

    /** Runs the listings of the screens. */
    public static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Hidden files are listed only while FileFilterSettings allows them. The folder walks below
     * use the same filter, so hidden files are neither counted nor collected while they are
     * hidden.
     */
    public FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return FileFilterSettings.getInstance().getDisplayOption() || !file.isHidden();
        }
    };

    public boolean restoreMode;

    private Mode mode = Mode.View;
    private final FileBrowserListener listener;
    private final Handler handler;
    private final FileSortOrder sortOrder = new FileSortOrder();
    /**
     * Paths are kept instead of FileItem objects, so a selection survives a reload of the list.
     * The set keeps selection order for getSelectedFiles.
     */
    private final Set<String> selectedPaths = new LinkedHashSet<String>();
    private String rootDirectory;
    private String rootDirectoryLabel;
    private String currentDir;

    public FileBrowser(FileBrowserListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
        ListView list = (ListView) listener.findView(R.id.file_path_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileItem item = FileBrowser.this.listener.getFileItem(position);
                if (item == null) {
                    return;
                }
                if (item.isDir) {
                    setCurrentDir(item.filePath);
                    refresh();
                } else {
                    toggleSelection(item);
                }
            }
        });
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setRootDirectory(String rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    public void setRootDirectoryLabel(String rootDirectoryLabel) {
        this.rootDirectoryLabel = rootDirectoryLabel;
    }

    public void setCurrentDir(String currentDir) {
        this.currentDir = currentDir;
    }

    public String getCurrentDir() {
        return currentDir;
    }

    /** Lists the current directory again and redraws the path bar. */
    public void refresh() {
        updatePathBar();
        listener.loadDirectory(currentDir, sortOrder);
    }

    /** Opens the parent directory; false at the root. */
    public boolean navigateUp() {
        // A null folder or the root itself leaves the view unchanged.
        if (currentDir == null || currentDir.equals(rootDirectory)) {
            return false;
        }
        setCurrentDir(new File(currentDir).getParent());
        refresh();
        return true;
    }

    /** true when the folder holds a file the filter shows, at any depth. */
    public boolean hasVisibleContent(File dir) {
        // The recursion means a folder that holds only empty folders has no visible content. If
        // dir/a is empty and dir/b holds x.txt, the result is true through b; with dir/a alone it
        // is false. An unreadable folder lists as null and counts as empty.
        File[] files = dir.listFiles(fileFilter);
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory() || hasVisibleContent(file)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSelected(FileItem item) {
        return selectedPaths.contains(item.filePath);
    }

    public void toggleSelection(FileItem item) {
        if (restoreMode) {
            return;
        }
        // remove returns false when the path was not selected, and that is the cue to add it, so
        // one call flips the state.
        if (!selectedPaths.remove(item.filePath)) {
            selectedPaths.add(item.filePath);
        }
        listener.notifyItemsChanged();
        // The screen redraws its rows before the handler hears of the change.
        handler.sendEmptyMessage(2);
    }

    public boolean hasSelectedFiles() {
        return !selectedPaths.isEmpty();
    }

    /**
     * The selected files, each selected folder giving the files under it, described as
     * FileOperator.addFiles takes them: moved to APP_DIR + their path, in the vault's root folder.
     */
    public List<FileDetail> getSelectedFiles(int privacyFlag) {
        List<FileDetail> files = new ArrayList<FileDetail>();
        for (String path : selectedPaths) {
            collectFiles(new File(path), privacyFlag, files);
        }
        return files;
    }

    private void collectFiles(File file, int privacyFlag, List<FileDetail> files) {
        // A folder adds the filtered files under it, at any depth, and no entry of its own. An
        // unreadable folder adds nothing.
        if (file.isDirectory()) {
            File[] children = file.listFiles(fileFilter);
            if (children != null) {
                for (File child : children) {
                    collectFiles(child, privacyFlag, files);
                }
            }
            return;
        }
        FileDetail detail = new FileDetail();
        detail.setName(file.getName());
        detail.setTitle(FileUtil.removeExtension(file.getName()));
        detail.setSize(file.length());
        // The stored path is APP_DIR followed by the absolute source path, so /sdcard/a.jpg
        // becomes APP_DIR + /sdcard/a.jpg.
        detail.setDataPath(StorageConstants.APP_DIR + file.getAbsolutePath());
        detail.setSourcePath(file.getAbsolutePath());
        detail.setInsertType(2);
        detail.setPrivacyFlag(privacyFlag);
        // Folder 0 is the vault's root folder. The added time is now, while the modified and taken
        // times are the file's own.
        detail.setFolderId(0);
        detail.setDateAdded(System.currentTimeMillis());
        detail.setDateModified(file.lastModified());
        detail.setDateTaken(file.lastModified());
        files.add(detail);
    }

    /** One crumb for the root, then one per folder below it; a crumb opens its folder. */
    private void updatePathBar() {
        LinearLayout pathBar = (LinearLayout) listener.findView(R.id.path_bar_linearlayout);
        // Old crumbs are removed first, or each refresh would append a second path.
        pathBar.removeAllViews();
        String path = rootDirectory;
        addCrumb(pathBar, rootDirectoryLabel != null ? rootDirectoryLabel : rootDirectory, path);
        // Matching the root plus a separator keeps a sibling such as /storage/emulated/01 from
        // passing as inside /storage/emulated/0. At the root, or outside it, only the root crumb
        // shows. For root /storage/emulated/0 and folder /storage/emulated/0/DCIM/Camera, the
        // names DCIM and Camera give crumbs for root/DCIM and root/DCIM/Camera.
        if (currentDir != null && rootDirectory != null && currentDir.startsWith(rootDirectory + File.separator)) {
            for (String name : currentDir.substring(rootDirectory.length() + 1).split(File.separator)) {
                path = path + File.separator + name;
                addCrumb(pathBar, name, path);
            }
        }
    }

    private void addCrumb(LinearLayout pathBar, String label, final String path) {
        // Each crumb keeps its own final path. A tap rebuilds the whole bar through refresh.
        View crumb = LayoutInflater.from(listener.getContext()).inflate(R.layout.file_list_indicator, pathBar, false);
        ((TextView) crumb.findViewById(R.id.path_text)).setText(label);
        crumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentDir(path);
                refresh();
            }
        });
        pathBar.addView(crumb);
    }
}
