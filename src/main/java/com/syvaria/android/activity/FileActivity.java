/*
 * Shows the vault's stored files and folders as one list, folders first, and lets the user open
 * folders and files or, in batch edit mode, delete or move out a selection. Listing goes through
 * loadFolder, which asks the CryptoManager repository for one folder's contents, hands them to
 * FileListAdapter and updates the path bar or storage figures through onFolderChanged. Taps, long
 * presses and top-bar callbacks fill selectedFiles and selectedFolders. The delete and move-out
 * handlers flatten that selection into a file list and pass it to the repository on a worker
 * thread. That thread reports through progressListener and uiHandler messages, which update
 * EncryptView, clear the selection and reload the list on the main thread.
 */
package com.syvaria.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaria.android.ActionTracker;
import com.syvaria.android.App;
import com.syvaria.android.AppUtils;
import com.syvaria.android.Logger;
import com.syvaria.android.common.app.CommonActivity;
import com.syvaria.android.common.view.ProgressView;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.common.view.progress.EncryptView;
import com.syvaria.android.mapper.Analytics;
import com.syvaria.android.mapper.FileUtil;
import com.syvaria.android.mapper.PermissionUtil;
import com.syvaria.android.mapper.StoragePathUtils;
import com.syvaria.android.mapper.ViewUtil;
import com.syvaria.android.model.CryptoManager;
import com.syvaria.android.model.MediaScanner;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.constant.FileTypeHolder;
import com.syvaria.android.model.constant.OperationHolder;
import com.syvaria.android.model.crypto.FileEncryptionManager;
import com.syvaria.android.model.crypto.FileOpener;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.listener.ProgressListener;
import com.syvaria.android.model.error.ErrorCode;
import com.syvaria.android.model.error.ErrorMessageMapper;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.factory.ModelFactory;
import com.syvaria.android.model.file.FileIcons;
import com.syvaria.android.model.file.FolderListener;
import com.ixralor.syvaria.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as its own FolderListener: initComponents stores this in folderListener, so each loadFolder
 * call ends in onFolderChanged below.
 */
public class FileActivity extends CommonActivity implements FolderListener {

    private final String TAG = "FileActivity";

    /**
     * Tip view handed to AppUtils.showRestoreTip in findViews; the delete handler switches the tip
     * flag off and the move-out handler switches it on.
     */
    private View restorePathTip;
    private RelativeLayout phoneStorageStatus;
    /**
     * Filled by updateSpaceInfo with the summed size of stored files and the free external storage
     * space.
     */
    private TextView usedSpaceText;
    private TextView availSpaceText;

    /**
     * Set to this activity in onCreate before findViews, which builds inflater from it.
     */
    private Context context;
    private ListView listView;
    private LayoutInflater inflater;
    /**
     * Empty-state view; updateListVisibility makes it visible only when the root folder is empty.
     */
    private View nullDataLayout;
    /**
     * Holds the path bar; visible inside a folder and INVISIBLE at the root, so it keeps its
     * layout space.
     */
    private HorizontalScrollView pathScrollView;

    private FileListAdapter listAdapter;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    private RelativeLayout addLayout;
    private LinearLayout editAddContainer;
    private LinearLayout addContainer;
    private FrameLayout addFileButton;
    private FrameLayout addToPrivacyButton;
    private FrameLayout editFileButton;
    private RelativeLayout editLayout;
    private FrameLayout deleteFileButton;
    private FrameLayout moveOutButton;

    private LinearLayout refreshContainer;
    private ProgressView refreshProgress;
    private TextView refreshText;
    private ImageView refreshButton;
    /**
     * Blocks overlapping refreshes: set by the refresh button, cleared 750 ms after message 6
     * reloads the list, and also reset by onTitleBarAttached.
     */
    private boolean refreshing = false;

    private TopBar topBar;
    /**
     * Read from the bar in onTitleBarAttached and used as the body's top padding in onCreate.
     */
    private int topBarHeight;
    private TextView titleView;
    private FolderListener folderListener;
    private ExitBatchClickListener exitBatchListener;
    private BatchSelectCallback batchSelectCallback;

    /**
     * Contents of the current folder as last fetched by loadFolder; the adapter sees new lists
     * only after refreshData copies these references.
     */
    private List<FileDetail> fileItems = new ArrayList<>();
    private List<MediaRecord> folderItems = new ArrayList<>();

    /**
     * Shared between the UI thread and the delete and move-out worker threads, which read
     * selectedFolders while they run. Files are matched by getDataPath and folders by getName
     * rather than by identity.
     */
    private List<FileDetail> selectedFiles = Collections.synchronizedList(new CopyOnWriteArrayList<FileDetail>());
    private List<MediaRecord> selectedFolders = Collections.synchronizedList(new CopyOnWriteArrayList<MediaRecord>());
    /**
     * Key of the folder on screen, 0 for the root. onFolderChanged and updateListVisibility read
     * this field, so callers set it before calling loadFolder.
     */
    private int currentFolderId;

    /**
     * Set to true in initComponents and passed to the repository calls, turned into 1 or 0 where
     * an int is expected.
     */
    private boolean privacyMode = false;
    private CryptoManager fileRepository = ModelFactory.create();

    /**
     * Progress dialog for delete and move-out; its isRunning state decides whether Back cancels an
     * operation or leaves batch mode.
     */
    private EncryptView encryptView;

    /**
     * Progress bounds shared by the worker thread, which adds to progressValue through
     * progressListener, and the UI thread, which draws it. Delete counts files, move-out counts
     * bytes.
     */
    private long progressMax = 0;
    private long progressValue = 0;
    private String operationType;
    /**
     * Assigned when an operation starts; scheduleReload calls finish on it, so messages 2 and 4
     * are sent only after a delete or move-out has set it.
     */
    private ActionTracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Padding by topBarHeight keeps the list below the bar; the value is recorded by
        // onTitleBarAttached.
        View content = inflateBodyLayout(R.layout.activity_file_layout);
        content.setPadding(0, topBarHeight, 0,0);

        context = FileActivity.this;
        encryptView = new EncryptView(this);
        // Order matters: initComponents creates the adapter and listeners that setupViews and
        // onStart use, and findViews needs context, set just above, for the inflater.
        initComponents();
        findViews();
        setupViews();
    }

    /**
     * Each start lists the root folder again, so files added in another screen show up when the
     * user returns; the current folder goes back to the root with it.
     */
    @Override
    protected void onStart() {
        currentFolderId = 0;
        loadFolder(0, folderListener);
        // Binding after loadFolder means the adapter already holds the new lists when the ListView
        // attaches to it.
        bindListView();
        updateListVisibility();
        super.onStart();
    }

    /**
     * Reloads folderId into the list. onFolderChanged runs first so the path bar or storage
     * figures match the folder. If a repository call throws, the field it would have set keeps its
     * previous list, so the old contents stay on screen.
     */
    private void loadFolder(int folderId, FolderListener listener) {

        listener.onFolderChanged(folderId);
        try {

            // The type value 2 and privacyMode are the same pair the other lookups in this class
            // pass.
            fileItems = fileRepository.getFilesByFolder(folderId, 2, privacyMode);
            folderItems = fileRepository.getFolders(folderId, 2, privacyMode);

        } catch (FileOperationException e) {
            e.printStackTrace();
        }

        // refreshData copies the new list references into the adapter; without it
        // notifyDataSetChanged would redraw the previous folder's items.
        listAdapter.refreshData();
        listAdapter.notifyDataSetChanged();

        topBar.updateBatchTitles();

        // Delete and move-out are disabled while nothing is selected and enabled otherwise.
        updateButtonStates(deleteFileButton);
        updateButtonStates(moveOutButton);


        // An empty folder leaves nothing to select, so batch mode is closed, for example after a
        // delete removes every item in the folder.
        if (listAdapter.getCount() == 0 && topBar.getStyle() == TopBar.TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE) {
            exitBatchEditMode();
            updateListVisibility();
        }
    }

    /**
     * Created on the main thread as an activity field, so its messages run there; worker threads
     * use it to reach views. Case 0 redraws progress, 2 ends an operation, 4 reports a failure and
     * 6 finishes a refresh.
     */
    private Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                    // Several queued 0 messages may each show the same latest value, since the
                    // worker has already updated progressValue.
                    encryptView.setProgressValue(progressValue);
                    break;

                case 2:
                    // The worker sends message 2 1000 ms after it ends, whether or not it failed,
                    // so the selection is cleared only after the worker has stopped reading
                    // selectedFolders.
                    selectedFiles.clear();
                    selectedFolders.clear();
                    scheduleReload();
                    if (editLayout != null) {
                        // The edit bar stays disabled until setEditMode(true) re-enables its view
                        // tree when batch mode is entered again.
                        ViewUtil.setViewTreeEnabled(editLayout, false);
                    }
                    break;
                case 4:
                    // A failure switches the restore tip off, undoing setShowRestoreTip(true) from
                    // the move-out handler.
                    AppUtils.setShowRestoreTip(false);
                    // msg.obj holds an ErrorCode because the workers put e.getErrorCode() there.
                    int errorMessage = ErrorMessageMapper.getMessageResId((ErrorCode) msg.obj);
                    encryptView.finishWithText(errorMessage);
                    // Message 2 still follows from the worker, so after a failure both cases
                    // schedule a reload.
                    scheduleReload();
                    break;

                case 6:
                    // Shows the text state rather than the spinner while the current folder
                    // reloads.
                    showRefreshing(true, false);
                    loadFolder(currentFolderId, folderListener);
                    bindListView();
                    updateListVisibility();
                    // After 750 ms the refresh bar hides and the refresh button accepts a new tap.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showRefreshing(false, false);
                            refreshing = false;
                        }

                    }, 750);
                    break;
            }
        }

        // Waits 1500 ms, closes the tracker run started by the delete or move-out handler, then
        // reloads the current folder. Added to message 2's 1000 ms delay, the list updates about
        // 2.5 s after the worker ends.
        public void scheduleReload(){
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    tracker.finish();
                    loadFolder(currentFolderId, folderListener);
                }
            }, 1500);
        }

    };

    /**
     * Receives increments, not totals, from the worker thread; each call adds to progressValue and
     * asks uiHandler to redraw.
     */
    private ProgressListener progressListener = new ProgressListener() {

        @Override
        public void onProgress(Long progress) {

            progressValue += progress;

            // The check avoids dividing by zero before a max is set. With progressValue 3 and
            // progressMax 7 the log shows 300 / 7 = 42 percent, using long division.
            if(progressMax != 0){

                Logger.log(TAG, "decrypt during = " + 100 * progressValue / progressMax + "%");
            }

            uiHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Creates the adapter and listeners before any view or repository call needs them; privacyMode
     * is set here before the first repository lookup.
     */
    private void initComponents(){

        privacyMode = true;
        listAdapter = new FileListAdapter();
        itemClickListener = new ItemClickListener();
        itemLongClickListener = new ItemLongClickListener();
        exitBatchListener = new ExitBatchClickListener();
        batchSelectCallback = new BatchSelectCallback();
        // With the activity as its own folder listener, loadFolder reaches onFolderChanged.
        folderListener = this;
    }

    /**
     * Looks up the body views; titleView and refreshButton are not here because they live in the
     * top bar's custom view and are found in onTitleBarAttached.
     */
    private void findViews() {

        listView = (ListView) findViewById(R.id.listView);
        addLayout = (RelativeLayout) findViewById(R.id.layout_add);
        editAddContainer = (LinearLayout) findViewById(R.id.editaddcontainer);
        addContainer = (LinearLayout) findViewById(R.id.addcontainer);
        addFileButton = (FrameLayout) findViewById(R.id.btnAddFile);
        addToPrivacyButton = (FrameLayout) findViewById(R.id.btnAddToPrivacy);
        editFileButton = (FrameLayout) findViewById(R.id.btnEditFile);
        editLayout = (RelativeLayout) findViewById(R.id.layout_edit);
        deleteFileButton = (FrameLayout) findViewById(R.id.btnDeleteFile);
        moveOutButton = (FrameLayout) findViewById(R.id.btnMoveOutFile);
        nullDataLayout = findViewById(R.id.null_data_layout);

        refreshContainer = (LinearLayout) findViewById(R.id.refreshcontainer);
        refreshProgress = (ProgressView) findViewById(R.id.progressrefresh);
        refreshText = (TextView) findViewById(R.id.refreshtext);

        restorePathTip = findViewById(R.id.restore_path_tip);
        phoneStorageStatus = (RelativeLayout)findViewById(R.id.phone_storage_status);
        usedSpaceText = (TextView)findViewById(R.id.file_used_space);
        availSpaceText = (TextView)findViewById(R.id.file_avail_space);

        AppUtils.showRestoreTip(restorePathTip);
        pathScrollView = (HorizontalScrollView) findViewById(R.id.path_bar_horizontalscrollview);

        inflater = LayoutInflater.from(context);
    }

    /**
     * Starts in the non-edit state with the add bar shown and the edit bar hidden.
     */
    private void setupViews(){

        setAddListeners();
        setEditListener();
        editLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        setEditMode(false);

        // Registering also runs updateButtonStates once, so both buttons start disabled while the
        // selection is empty.
        setDeleteListener();
        setMoveOutListener();
    }

    /**
     * Shows free external space and the total size of all stored files of type 2 for privacyMode,
     * summed from getSize. A repository failure leaves files null and shows a used size of 0.
     */
    private void updateSpaceInfo(){

        String selectedAvailSpace = getAvailableSpace();
        availSpaceText.setText(String.format(getResources().getString(R.string.file_avail_space), selectedAvailSpace));

        List<FileDetail> files = null;
        try {
            files = fileRepository.getFilesByType(2, privacyMode);
        } catch (FileOperationException e) {
            e.printStackTrace();
        }

        long usedSpace = 0;
        if(files!=null && files.size()>0){
            for (FileDetail file:files){
                usedSpace += file.getSize();
            }
        }

        String usedSpaces = FileUtil.formatSize(usedSpace);
        usedSpaceText.setText(String.format(getResources().getString(R.string.file_used_space), usedSpaces));
    }

    /**
     * Free space is block size times free block count: 4096-byte blocks with 1,000,000 free give
     * 4,096,000,000 bytes before formatSize. When external storage is not mounted the result is an
     * empty string, which the label is still formatted with.
     */
    private String getAvailableSpace(){
        String availableSpace = "";
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            File sdcardDir = android.os.Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            availableSpace = FileUtil.formatSize((blockSize * availCount));
            Log.d(TAG, "storage avail:" + availableSpace);
        }
        return availableSpace;
    }

    /**
     * Swaps the bottom bars; entering edit mode re-enables the edit bar's view tree, which message
     * 2 disables after an operation.
     */
    private void setEditMode(boolean editing) {
        if (editing) {
            ViewUtil.setViewTreeEnabled(editLayout, true);
            editLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reattaches the adapter and item listeners; called on each start and after a refresh reload.
     */
    private void bindListView() {

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }


    /**
     * Both add buttons run the same onAddClicked flow.
     */
    private void setAddListeners() {

        addFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked();
            }
        });

        addToPrivacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked();
            }
        });


    }

    /**
     * Picks the next screen from the storage path count: two or more paths open the root chooser,
     * exactly one opens the add screen on that path with the internal storage label, and a null or
     * empty list does nothing. currentFolderId is reset to the root first.
     */
    private void onAddClicked(){
        currentFolderId = 0;

        List<String> sources = StoragePathUtils.getStoragePaths(context);
        if (sources != null && sources.size() > 1) {
            Intent intent = new Intent(context, PrivacyFileRootActivity.class);
            startActivity(intent);
        } else if (sources != null && sources.size() == 1) {
            String defaultMountPath = sources.get(0);
            Intent intent = new Intent(context, AddPrivacyFileActivity.class);
            intent.putExtra("root_directory", defaultMountPath);
            intent.putExtra("root_directory_label", context.getResources().getString(R.string.internal_sdcard));
            startActivity(intent);
        }
    }


    /**
     * Enters batch mode only when the list has items: the bar switches style, rows show
     * checkboxes, then the bottom bars swap.
     */
    private void setEditListener() {

        editFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listAdapter.getCount() > 0) {
                    enterBatchEditMode();
                    listAdapter.setSelectMode(true);
                    setEditMode(true);
                }
            }
        });
    }

    /**
     * Delete asks for confirmation, then on a worker thread removes the selected files and all
     * files under the selected folders, and after that the folder records.
     */
    private void setDeleteListener() {

        updateButtonStates(deleteFileButton);
        deleteFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that arrives while the activity is finishing is ignored, so no dialog
                // opens on a closing window.
                if (isFinishing()) {
                    return;
                }

                // The selection is flattened now: selected files plus each file collectFiles finds
                // under each selected folder, at any depth. Two selected files and a folder
                // holding three files in a subfolder give five entries.
                final List<FileDetail> selection = new ArrayList<FileDetail>();
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    selection.addAll(selectedFiles);
                }
                if (selectedFolders != null && selectedFolders.size() > 0) {
                    for (MediaRecord folder : selectedFolders) {
                        List<FileDetail> folderList = collectFiles(folder.getKey(), 2, privacyMode?1:0);
                        selection.addAll(folderList);
                    }
                }

                // The message shows the flattened count, so a folder counts as the files inside
                // it, not as one item.
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
                confirmDialog.setTitle(null)
                        .setMessage(getString(R.string.del_secrecy_photo_message_num, selection.size()))
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // one extra step for the record cleanup, another when folders are removed
                                if (selection.size() > 0) {
                                    // Five files with a selected folder give progressMax 5 + 2 =
                                    // 7; five files alone give 6; an empty selection gives 1.
                                    if (selectedFolders != null && selectedFolders.size() > 0) {
                                        progressMax = selection.size() + 2;
                                    } else {
                                        progressMax = selection.size() + 1;
                                    }
                                } else {
                                    progressMax = 1;
                                }
                                // Reset here because progressValue only accumulates while an
                                // operation runs.
                                progressValue = 0;

                                String name = getString(R.string.delete_secrecy_ok);
                                encryptView.showWithTitle(name);
                                encryptView.setMaxValue(progressMax);


                                // Deleting switches the restore tip off, while move-out turns it
                                // on.
                                AppUtils.setShowRestoreTip(false);
                                tracker = ActionTracker.getInstance();
                                operationType = tracker.deleteFile;
                                tracker.start(operationType);

                                // Repository work runs off the UI thread and talks back only
                                // through progressListener and uiHandler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Files are deleted first, then folder records; if
                                            // deleteFiles throws, the folder removal is skipped
                                            // and message 4 is sent.
                                            fileRepository.deleteFiles(selection, progressListener);
                                            // selectedFolders is read live here; only message 2,
                                            // which this thread sends at its end, clears it.
                                            if (selectedFolders != null && selectedFolders.size() > 0) {
                                                for (MediaRecord folder : selectedFolders) {
                                                    deleteFolderRecursive(folder.getKey());
                                                }

                                                if (progressListener != null) {
                                                    // One step for the folder removal, matching the
                                                    // extra 1 added to progressMax when folders were
                                                    // selected.
                                                    progressListener.onProgress(1l);
                                                }
                                            }
                                        } catch (FileOperationException e) {
                                            e.printStackTrace();

                                            Message message = new Message();
                                            message.what=4;
                                            message.obj=e.getErrorCode();
                                            uiHandler.sendMessage(message);
                                        }

                                        Message message = new Message();
                                        message.what=2;
                                        uiHandler.sendMessageDelayed(message,1000);
                                    }
                                }).start();

                                Analytics.onEvent(context, "del_file", null);

                            }
                        }).setNegativeButton(R.string.cancel, null);
                confirmDialog.show();

            }
        });
    }

    /**
     * Takes a folder's child list before deleting its record, then recurses into each child, so
     * records are removed parent first. Files are not touched here; the callers delete or restore
     * them beforehand. The first failure stops the walk and propagates to the caller.
     */
    private void deleteFolderRecursive(int parentId) throws FileOperationException {

        List<MediaRecord> children = fileRepository.getFolders(parentId, 2, privacyMode);
        fileRepository.deleteFolder(parentId, 2, privacyMode, null);
        if (children != null && children.size() > 0) {
            for (MediaRecord child : children) {
                deleteFolderRecursive(child.getKey());
            }
        }
    }

    /**
     * Move-out restores the selected files out of the vault without a confirmation dialog, then
     * deletes the folder records; progress is measured in bytes.
     */
    private void setMoveOutListener() {

        updateButtonStates(moveOutButton);
        moveOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before the finishing check because the size loops below add to
                // progressMax.
                progressMax = 0l;
                progressValue = 0l;

                if (isFinishing()) {
                    return;
                }

                final List<FileDetail> selection = new ArrayList<FileDetail>();
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    selection.addAll(selectedFiles);
                }
                if (selectedFolders != null && selectedFolders.size() > 0) {
                    for (MediaRecord folder : selectedFolders) {
                        List<FileDetail> folderList = collectFiles(folder.getKey(), 2, privacyMode?1:0);
                        selection.addAll(folderList);
                    }
                }


                // progressMax is the total byte size plus 2 with folders or plus 1 without. Files
                // of 100 and 250 bytes without folders give 351; a selected folder with no files
                // inside gives 1.
                if (selection.size() > 0) {
                    if (selectedFolders != null && selectedFolders.size() > 0) { // multiple selection included folders
                        for (FileDetail item : selection) {
                            progressMax += item.getSize();
                        }
                        progressMax = progressMax + 2;
                    } else {
                        for (FileDetail item : selection) {
                            progressMax += item.getSize();
                        }
                        progressMax = progressMax + 1;
                    }
                } else {
                    progressMax = 1;
                }

                String name = getString(R.string.remove_secrecy_ok);
                encryptView.showWithTitle(name);
                encryptView.setMaxValue(progressMax);

                tracker = ActionTracker.getInstance();
                operationType = tracker.removeFile;
                tracker.start(operationType);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The restore tip is turned on for this run and stays on after a success,
                            // so the screen shows where the files went. The error path clears it in
                            // message 4.
                            AppUtils.setRestoreTipInfo(null, context.getString(R.string.private_Launcher_file));
                            AppUtils.setShowRestoreTip(true);
                            // If restoring throws, the folder records are left in place and
                            // message 4 reports the error code.
                            fileRepository.restoreFiles(selection, null, progressListener);

                            if (selectedFolders != null && selectedFolders.size() > 0) {
                                for (MediaRecord folder : selectedFolders) {
                                    deleteFolderRecursive(folder.getKey());
                                }
                                if (progressListener != null) {
                                    progressListener.onProgress(1l);
                                }
                            }

                        } catch (FileOperationException e) {
                            e.printStackTrace();
                            Logger.log(TAG, "initFile_MoveOutView:" + e);

                            Message message = new Message();
                            message.what=4;
                            message.obj=e.getErrorCode();
                            uiHandler.sendMessage(message);
                        }
                        Message message = new Message();
                        message.what=2;
                        uiHandler.sendMessageDelayed(message,1000);
                    }
                }).start();
                // Logged when the worker starts, not when it ends.
                Analytics.onEvent(context, "remove_file", null);
            }
        });
    }

    /**
     * The refreshing flag drops taps until message 6 clears it. At the root the vault directory is
     * rescanned first; inside a folder only the list reloads.
     */
    private void setRefreshListener() {

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshing) {
                    return;
                }
                refreshing = true;
                showRefreshing(true, true);
                if (currentFolderId == 0) {
                    scanFiles();
                } else {
                    uiHandler.sendEmptyMessage(6);
                }
            }
        });
    }

    /**
     * On a new thread, collects paths under StorageConstants.APP_DIR into cryptoFiles, keeps those
     * that pass the filter, registers them through MediaScanner.scanBatch, then sends message 6 to
     * reload on the UI thread.
     */
    private void scanFiles() {
        new Thread() {
            public void run() {
                List<String> cryptoFiles = new ArrayList<String>();
                String privacyParent = StorageConstants.APP_DIR;

                MediaScanner.collectFiles(privacyParent, cryptoFiles);

                List<String> filtered = new ArrayList<String>();
                for (int i = 0; i < cryptoFiles.size(); i++) {
                    // A path is skipped when it is in the fake_privacyspace subtree while
                    // privacyMode is true, outside that subtree while privacyMode is false, under
                    // TMP_DIR, or not of category FILE. With privacyMode true, a FILE-category
                    // path directly in APP_DIR is kept.
                    if ((privacyMode && cryptoFiles.get(i).startsWith(privacyParent + File.separator + "fake_privacyspace"))
                            || (!privacyMode && !cryptoFiles.get(i).startsWith(privacyParent + File.separator + "fake_privacyspace"))
                            || cryptoFiles.get(i).startsWith(StorageConstants.TMP_DIR)
                            || FileTypeHolder.FileType.FILE != FileUtil.getFileCategory(cryptoFiles.get(i))) {
                        // skip scanning
                    } else {
                        filtered.add(cryptoFiles.get(i));
                    }
                }

                App app = App.getInstance();
                // The type value 2 and privacyMode match the lookups in loadFolder, so scanned
                // files appear in the reloaded list.
                MediaScanner.scanBatch(app.getContext(), filtered, 2, privacyMode);
                uiHandler.sendEmptyMessage(6);

            };
        }.start();
    }

    /**
     * showProgress picks the spinner while work runs and the text once the reload is done.
     */
    private void showRefreshing(boolean isShow, boolean showProgress) {

        if (isShow) {
            refreshContainer.setVisibility(View.VISIBLE);
            if (showProgress) {
                refreshProgress.setVisibility(View.VISIBLE);
                refreshText.setVisibility(View.GONE);
            } else {
                refreshProgress.setVisibility(View.GONE);
                refreshText.setVisibility(View.VISIBLE);
            }
        } else {

            // Hiding clears all three views, so the next show sets the spinner or text from a
            // known state.
            refreshContainer.setVisibility(View.GONE);
            refreshProgress.setVisibility(View.GONE);
            refreshText.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the button when any file or folder is selected and disables it otherwise; a
     * FrameLayout's children are faded to 0.3 alpha when disabled and set back to 1 when enabled.
     */
    private void updateButtonStates(View button) {

        if (selectedFiles.size() == 0 && selectedFolders.size() == 0) {
            button.setEnabled(false);
            if (button instanceof FrameLayout) {
                for (int i = 0; i < ((FrameLayout) button).getChildCount(); ++i) {
                    View view = ((FrameLayout) button).getChildAt(i);
                    view.setAlpha(0.3f);
                }
            }
        }
        else {
            button.setEnabled(true);
            if (button instanceof FrameLayout) {
                for (int i = 0; i < ((FrameLayout) button).getChildCount(); ++i) {
                    View view = ((FrameLayout) button).getChildAt(i);
                    view.setAlpha(1f);
                }
            }
        }
    }


    /**
     * Switches the top bar to batch style and wires its exit and select-all callbacks; callers
     * still turn on adapter select mode and the edit bar.
     */
    protected void enterBatchEditMode() {

        topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE);
        topBar.setSelectAllVisible(true);
        topBar.setBatchExitListener(exitBatchListener);
        topBar.setBatchListener(batchSelectCallback);
    }


    /**
     * APK files open only when REQUEST_INSTALL_PACKAGES is granted, otherwise a toast shows; other
     * types go straight to FileOpener.
     */
    private void openFile(String path) {

        String mimeType = FileOpener.getMimeType(path);
        if (TextUtils.equals(mimeType, "application/vnd.android.package-archive")) {
            if (PermissionUtil.hasPermission(context, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                FileOpener.openByType(context, path, FileTypeHolder.FileType.FILE);
            } else {
                Toast.makeText(context, getResources().getString(R.string.ope_exception_permission_denied), Toast.LENGTH_SHORT).show();
            }
        } else {
            FileOpener.openByType(context, path, FileTypeHolder.FileType.FILE);
        }
    }

    /**
     * Installs the custom top bar view and looks up the title and refresh button inside it.
     * exitBatchEditMode calls this again to leave batch style, which also clears refreshing and
     * sets the refresh listener again.
     */
    @Override
    protected void onTitleBarAttached(TopBar bar) {
        super.onTitleBarAttached(bar);

        topBar = bar;
        // Recorded for the body padding applied in onCreate.
        topBarHeight = topBar.getHeight();
        topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_CUSTOM_STYLE);
        topBar.setCustomView(LayoutInflater.from(this).inflate(R.layout.photoshow_topbar, null));

        refreshing = false;
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.title_privacy_file));
        refreshButton = (ImageView) findViewById(R.id.topbarphoto_refreshbtn);
        setRefreshListener();
    }

    /**
     * Back depends on the bar style: at the root it closes the screen, in a folder it moves up one
     * level, and in batch mode it either cancels a running operation or leaves batch mode.
     */
    @Override
    public void onBackPressed() {

        TopBar.TopBarStyle style = topBar.getStyle();
        switch (style) {

            case TOP_BAR_CUSTOM_STYLE:

                if (currentFolderId == 0) {
                    super.onBackPressed();
                } else {
                    MediaRecord folder = null;
                    try {
                        folder = fileRepository.getFolder(currentFolderId, 2, privacyMode);
                    } catch (FileOperationException e) {
                        e.printStackTrace();
                    }
                    // The folder's parent id is the id of the next folder up.
                    // collectPathFolders follows it the same way.
                    currentFolderId = folder.getParentId();
                    loadFolder(currentFolderId, folderListener);
                    updateListVisibility();
                }
                break;
            case TOP_BAR_BATCH_EDIT_STYLE:
                // While the progress dialog runs, Back only sets the shared cancel state in
                // OperationHolder and leaves the screen as it is.
                if (encryptView.isRunning()) {
                    OperationHolder.current = OperationHolder.OperationState.CANCEL;
                } else {
                    exitBatchEditMode();
                    updateListVisibility();
                }
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Clears both selection lists before the adapter leaves select mode, so no checkmarks carry
     * over into the next batch session.
     */
    private void exitBatchEditMode() {

        // restores the default top bar
        onTitleBarAttached(topBar);
        selectedFiles.clear();
        selectedFolders.clear();
        listAdapter.setSelectMode(false);
        setEditMode(false);
    }

    /**
     * An empty or unset adapter hides the list and shows the add container; the empty-state view
     * is only switched on at the root, so an empty subfolder leaves it as it was.
     */
    private void updateListVisibility() {

        if (listAdapter == null || listAdapter.getCount() == 0) {
            if (currentFolderId == 0) {
                nullDataLayout.setVisibility(View.VISIBLE);
            }
            listView.setVisibility(View.GONE);
            editAddContainer.setVisibility(View.GONE);
            addContainer.setVisibility(View.VISIBLE);
        } else {

            nullDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            editAddContainer.setVisibility(View.VISIBLE);
            addContainer.setVisibility(View.GONE);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gathers files under parentId at any depth, depth-first: the folder's own files, then each
     * subfolder's. privacy 1 maps to true. When the folder has files, the list the repository
     * returned is the one extended and returned. A repository failure keeps what was gathered so
     * far.
     */
    private List<FileDetail> collectFiles(int parentId, Integer type, int privacy) {

        List<FileDetail> resultFiles = new ArrayList<FileDetail>();
        List<FileDetail> files;
        try {
            files = fileRepository.getFilesByFolder(parentId, type, privacy==1);
            if (files != null && files.size() > 0) {
                resultFiles = files;
            }

            List<MediaRecord> folders = fileRepository.getFolders(parentId, type, privacy == 1);
            if (folders != null && folders.size() > 0) {
                for (MediaRecord folder : folders) {
                    List<FileDetail> subFiles = collectFiles(folder.getKey(), type, privacy);
                    if (subFiles != null && subFiles.size() > 0) {
                        resultFiles.addAll(subFiles);
                    }
                }
            }
        } catch (FileOperationException e) {
            e.printStackTrace();
        }


        return resultFiles;
    }


    /**
     * Shows folders first, then files, from its own references to the activity's lists, which
     * refreshData updates; positions below the folder count are folders.
     */
    private class FileListAdapter extends BaseAdapter {

        private List<FileDetail> fileItems;
        private List<MediaRecord> folderItems;
        /**
         * When true, rows show checkboxes; changed through setSelectMode so each change triggers a
         * redraw.
         */
        private Boolean selectMode = false;

        public FileListAdapter() {}

        public void refreshData() {

            fileItems = FileActivity.this.fileItems;
            folderItems = FileActivity.this.folderItems;
        }

        @Override
        public int getCount() {

            int count = 0;
            if (fileItems != null) {
                count = fileItems.size();
            }
            if (folderItems != null) {
                count += folderItems.size();
            }
            return count;
        }

        /**
         * With 2 folders and 3 files, positions 0 and 1 return folders and positions 2 to 4 return
         * fileItems entries 0 to 2.
         */
        @Override
        public Object getItem(int position) {

            int folderCount = 0;
            if (folderItems != null) {
                folderCount = folderItems.size();
                if (position <= folderCount - 1) {
                    return folderItems.get(position);
                }
            }
            if (fileItems != null) {
                return fileItems.get(position - folderCount);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated once and its child lookups cached in a ViewHolder tag;
            // recycled rows reuse that holder.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.private_filelist_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.fileshow_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.private_filename);
                holder.infoView = (TextView) convertView.findViewById(R.id.private_fileinfo);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.file_select);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Dates show as month/day/year with 24-hour time.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            // Uses the same folders-first split as getItem. Files are identified by
            // getDataPath, the vault file's path.
            if (FileActivity.this.folderItems == null || position > folderItems.size() - 1) {

                String fileExt = FileUtil.getExtension(((FileDetail) getItem(position)).getDataPath());
                holder.icon.setImageResource(FileIcons.resolve(fileExt));

                holder.nameView.setText(((FileDetail) getItem(position)).getTitle());
                // DateFormat.format(Object) takes the Long as a millisecond count.
                Long date = ((FileDetail) getItem(position)).getDateTaken();
                holder.infoView.setText(sdf.format(date));
                String filePath = ((FileDetail) getItem(position)).getDataPath();
                updateCheckBox(holder.checkBox, filePath, false);
            }
            else {

                holder.icon.setImageResource(R.drawable.qk_ic_file_list_folder);


                String fileName = ((MediaRecord) getItem(position)).getName();
                holder.nameView.setText(FileUtil.getFileName(fileName));

                // The row's count is files in the folder plus direct subfolders: 3 files and 2
                // subfolders show 5 followed by the item label. A failed subfolder lookup shows
                // only the file count.
                int childrenCount = fileRepository.countFiles(((MediaRecord) getItem(position)).getKey(), 2, privacyMode?1:0);
                List<MediaRecord> children = null;
                try {
                    children = fileRepository.getFolders(((MediaRecord) getItem(position)).getKey(), 2, privacyMode);
                } catch (FileOperationException e) {
                    e.printStackTrace();
                }
                int total = (children != null && children.size() > 0) ? (childrenCount + children.size()) : childrenCount;
                holder.infoView.setText(total + getString(R.string.list_action_mode_item));

                String folderPath = ((MediaRecord) getItem(position)).getName();
                updateCheckBox(holder.checkBox, folderPath, true);
            }

            // Each row bind also refreshes list visibility and the two action buttons, keeping
            // them in step with selection changes that redraw the list.
            updateListVisibility();
            updateButtonStates(deleteFileButton);
            updateButtonStates(moveOutButton);
            return convertView;
        }

        /**
         * Notifies only on a real change, so repeated calls do not redraw the list.
         */
        public void setSelectMode(boolean selectMode) {
            if (this.selectMode != selectMode) {
                this.selectMode = selectMode;
                notifyDataSetChanged();
            }
        }

        /**
         * Folders are matched to the selection by name and files by getDataPath. Objects that
         * are equal in these fields count as selected even if they are different instances.
         */
        private void updateCheckBox(View view, String path, boolean isFolder) {

            if (selectMode) {
                view.setVisibility(View.VISIBLE);
                boolean isSelected = false;
                if (isFolder) {
                    for (int i = 0; i < selectedFolders.size(); ++i) {
                        if (path.equals(selectedFolders.get(i).getName())) {
                            isSelected = true;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < selectedFiles.size(); ++i) {
                        if (path.equals(selectedFiles.get(i).getDataPath())) {
                            isSelected = true;
                            break;
                        }
                    }
                }
                if (isSelected)
                    view.setBackgroundResource(R.drawable.btn_privacy_check_on);
                else
                    view.setBackgroundResource(R.drawable.btn_privacy_check_off);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        class ViewHolder {
            public ImageView icon;
            public TextView nameView;
            public TextView infoView;
            public ImageView checkBox;
        }
    }

    /**
     * Outside batch mode a folder row opens that folder and a file row opens the file; in batch
     * mode a tap toggles the row's selection.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (topBar.getStyle() != TopBar.TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE) {
                int folderCount = 0;
                if (folderItems != null) {
                    folderCount = folderItems.size();
                    if (position <= folderCount - 1) {
                        // currentFolderId is set before loadFolder so onFolderChanged builds the
                        // path bar for the new folder.
                        currentFolderId = folderItems.get(position).getKey();
                        loadFolder(currentFolderId, folderListener);
                        return;
                    }
                }

                // File rows follow the folders, so the file index is position minus the folder
                // count.
                String lPath = fileItems.get(position - folderCount).getDataPath();
                openFile(lPath);

            } else {
                if (folderItems == null || position > folderItems.size() - 1) {
                    toggleFileSelection((FileDetail) listAdapter.getItem(position));
                } else {
                    toggleFolderSelection((MediaRecord) listAdapter.getItem(position));
                }
            }
        }

        /**
         * Removes the first selected folder with the same name, or adds this one if none matches;
         * names decide, not object identity.
         */
        private void toggleFolderSelection(MediaRecord folder) {

            boolean added = true;
            for (int i = 0; i < selectedFolders.size(); ++i) {
                if (folder.getName().equals(selectedFolders.get(i).getName())) {
                    selectedFolders.remove(i);
                    added = false;
                    break;
                }
            }

            if (added) {
                selectedFolders.add(folder);
            }
            listAdapter.notifyDataSetChanged();
            topBar.updateBatchTitles();
        }

        /**
         * Removes the first selected file with the same getDataPath, or adds this one if none
         * matches.
         */
        private void toggleFileSelection(FileDetail file) {

            boolean added = true;
            for (int i = 0; i < selectedFiles.size(); ++i) {
                if (file.getDataPath().equals(selectedFiles.get(i).getDataPath())) {
                    selectedFiles.remove(i);
                    added = false;
                    break;
                }
            }

            if (added) {
                selectedFiles.add(file);
            }
            listAdapter.notifyDataSetChanged();
            topBar.updateBatchTitles();
        }

    }

    /**
     * Outside batch mode a long press enters it with the pressed row already selected and returns
     * true to consume the event; in batch mode it returns false and leaves the selection alone.
     */
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


            if (topBar.getStyle() != TopBar.TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE) {
                enterBatchEditMode();
                if (folderItems == null || position > folderItems.size() - 1) {
                    selectedFiles.add((FileDetail) listAdapter.getItem(position));
                } else {
                    selectedFolders.add((MediaRecord) listAdapter.getItem(position));
                }
                listAdapter.setSelectMode(true);
                setEditMode(true);
                topBar.updateBatchTitles();
                return true;
            }
            return false;
        }
    }

    /**
     * Exit button on the batch bar: leaves batch mode and updates the empty-state views.
     */
    private class ExitBatchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            exitBatchEditMode();
            updateListVisibility();
        }
    }

    /**
     * Feeds the top bar's select-all, clear and count actions from the adapter and the two
     * selection lists.
     */
    private class BatchSelectCallback implements TopBar.BatchSelectionListener {

        @Override
        public void selectAll() {

            // Clearing first keeps select-all from adding duplicates when some rows were already
            // selected.
            selectedFolders.clear();
            selectedFiles.clear();
            for (int i = 0; i < listAdapter.getCount(); ++i) {
                if (folderItems == null
                        || folderItems.size() <= 0
                        || i > folderItems.size() - 1) {
                    selectedFiles.add((FileDetail) listAdapter.getItem(i));
                } else {
                    selectedFolders.add((MediaRecord) listAdapter.getItem(i));
                }
            }
            listAdapter.notifyDataSetChanged();
            topBar.updateBatchTitles();
        }

        @Override
        public void clearAll() {

            selectedFiles.clear();
            selectedFolders.clear();
            listAdapter.notifyDataSetChanged();
            topBar.updateBatchTitles();
        }

        @Override
        public int getTotalCount() {
            return listAdapter.getCount();
        }

        @Override
        public int getSelectedCount() {
            // The count mixes files and folders: 2 folders and 3 files selected give 5.
            return (selectedFiles == null ? 0 : selectedFiles.size()) + (selectedFolders == null ? 0 : selectedFolders.size());
        }
    }

    /**
     * Inside a folder it shows the path bar and rebuilds it from currentFolderId, not from id; at
     * the root it refreshes the storage figures and hides the bar.
     */
    @Override
    public void onFolderChanged(int id) {

        if (id != 0) {
            pathScrollView.setVisibility(View.VISIBLE);
            updatePathBar(currentFolderId);

        } else {
            updateSpaceInfo();
            pathScrollView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the breadcrumb: a first entry labeled with the app name, then the folders from the
     * top level down to parent, then a scroll to the right end so the deepest folder shows. A
     * failed lookup leaves only the entries collected before it.
     */
    private void updatePathBar(int parent) {

        LinearLayout pathBar = (LinearLayout) findViewById(R.id.path_bar_linearlayout);
        pathBar.removeAllViews();

        List<MediaRecord> path = new ArrayList<MediaRecord>();
        try {
            collectPathFolders(parent, path);
        } catch (FileOperationException e) {
            e.printStackTrace();
        }

        View indicatorRoot = inflater.inflate(R.layout.file_list_indicator, null);
        ((TextView) (indicatorRoot.findViewById(R.id.path_text))).setText(getString(R.string.app_name));
        pathBar.addView(indicatorRoot);
        if (path.size() > 0) {
            // collectPathFolders adds the current folder first, so the list is walked backward to
            // show the top level first.
            for (int i = path.size() - 1; i >= 0; --i) {
                View indicator = inflater.inflate(R.layout.file_list_indicator, null);
                ((TextView) (indicator.findViewById(R.id.path_text))).setText(FileUtil.getFileName(path.get(i).getName()));
                indicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                pathBar.addView(indicator);
            }
        }
        pathScrollView.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * Adds each parent record, walking up through getParentId until a record reports 0. A null record
     * ends the walk early.
     */
    @Nullable
    private void collectPathFolders(int parent, List<MediaRecord> path) throws FileOperationException {

        MediaRecord folder = fileRepository.getFolder(parent, 2, privacyMode);
        if (folder != null) {
            // For folder 7 inside folder 3 at the top level, path becomes 7 then 3, and the bar
            // shows the app name, 3, 7.
            if (folder.getParentId() != 0) {
                path.add(folder);
                collectPathFolders(folder.getParentId(), path);
            } else {
                path.add(folder);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Storage figures refresh on each resume, as files may have been added or moved out on
        // another screen.
        updateSpaceInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileEncryptionManager.getInstance().cleanupTmpFiles();
    }
}
