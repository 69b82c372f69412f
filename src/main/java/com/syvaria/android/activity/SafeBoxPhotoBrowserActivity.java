/*
 * Shows the photos of one secret folder (records queried with the secrecy flag set) in a grid and
 * runs batch actions on them: delete, restore out of the folder, move to another secret folder,
 * and add photos through another screen. onCreate reads the folder from the intent, queries its
 * records and passes them, the folder details and the shared handler to the grid adapter. The
 * screen switches between a normal mode (edit and add bar) and a batch mode (delete, move and
 * remove bar with a select-all top bar) through updateMode. Delete and restore run on worker
 * threads that send progress and errors to the main-thread handler. When the progress view's
 * animation ends, the list is queried again. The selectedPhotos, progressValue and isNormalMode
 * fields are shared by these paths.
 */
package com.syvaria.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvaria.android.ActionTracker;
import com.syvaria.android.AppUtils;
import com.syvaria.android.FolderListAdapter;
import com.syvaria.android.Logger;
import com.syvaria.android.common.app.CommonActivity;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.common.view.TopBar.ColorStyle;
import com.syvaria.android.common.view.TopBar.TopBarStyle;
import com.syvaria.android.common.view.progress.EncryptView;
import com.syvaria.android.mapper.Analytics;
import com.syvaria.android.mapper.AppRuntime;
import com.syvaria.android.mapper.FileInfoHelper;
import com.syvaria.android.model.CryptoManager;
import com.syvaria.android.model.PhotoGridAdapter;
import com.syvaria.android.model.FolderNames;
import com.syvaria.android.model.MediaStoreQuery;
import com.syvaria.android.model.RecordMapper;
import com.syvaria.android.model.error.ErrorCode;
import com.syvaria.android.model.error.ErrorMessageMapper;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.factory.ModelFactory;
import com.syvaria.android.model.listener.ProgressListener;
import com.syvaria.android.model.constant.OperationHolder;
import com.syvaria.android.model.constant.OperationHolder.OperationState;
import com.syvaria.android.model.entity.MediaRecord;
import com.ixralor.syvaria.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查看保密箱中图片
 */

public class SafeBoxPhotoBrowserActivity extends CommonActivity {
    private GridView gridView = null;
    /**
     * Owns the selection state; getSelectedItems and every batch action read the selection from
     * here, not from photoList.
     */
    private PhotoGridAdapter adapter = null;
    /**
     * True in normal mode and false in batch mode; only updateMode changes it, and the back key,
     * the top bar exit, reloadPhotos and handler message 2000 all branch on it.
     */
    private boolean isNormalMode = true;

    /**
     * Each place that changes these bars shows one of the three and hides the other two:
     * delMoveContainer in batch mode, editAddContainer in normal mode with photos, addContainer
     * when the folder is empty.
     */
    private LinearLayout delMoveContainer;
    private LinearLayout editAddContainer;
    private LinearLayout addContainer;

    /**
     * delButton, moveButton and removeButton act in batch mode and are dimmed and disabled by
     * updateButtons while nothing is selected; editButton enters batch mode; addButton and
     * addToPrivacyButton share AddPhotoListener.
     */
    private FrameLayout delButton;
    private FrameLayout moveButton;
    private FrameLayout removeButton;
    private FrameLayout editButton;
    private FrameLayout addButton;
    private FrameLayout addToPrivacyButton;

    private View emptyTip;
    /**
     * Rows from RecordMapper.queryRecords; each map holds the file path under
     * MediaStoreQuery.filePathKey, which removePhotos and totalFileSize read. It is replaced on
     * every reload from storage and handed to the adapter again.
     */
    private List<Map<String, Object>> photoList;
    /**
     * Snapshot of the selection taken when a delete, restore or move starts; the worker threads
     * read this field, so it must be set before their thread starts.
     */
    private List<Map<String, Object>> selectedPhotos = null;
    /**
     * Paths pruned from photoList when reloadPhotos(false) runs; cleared at the start of each
     * restore.
     */
    private List<String> removedPaths = new ArrayList<String>();

    private String folderName;
    /**
     * 0 when the intent carries no extras; passed to every query and record conversion for this
     * folder.
     */
    private int folderId;

    private Context context;
    /**
     * Set by the worker thread of the running action and finished later by the delayed runnable in
     * the handler.
     */
    private ActionTracker tracker;

    private EncryptView progressView;
    private TopBar topBar;
    private View restorePathTip;
    private BatchSelectListener batchSelectListener;
    private BatchEditClickListener batchEditClickListener;
    private int topBarHeight;
    /**
     * Set to true in onCreate before the first query and not changed afterwards here, so every
     * secrecyFlag ? 1 : 0 below passes 1.
     */
    private boolean secrecyFlag = false;
    private CryptoManager photoOperator = null;
    /**
     * Called from the worker threads; it touches no views and only forwards each size to the
     * handler, which runs on the main thread.
     */
    private ProgressListener progressCallback = new ProgressListener() {
        @Override
        public void onProgress(Long size) {
            Message msg = Message.obtain();
            msg.what = msgProgress;
            msg.obj = size;
            handler.sendMessage(msg);
        }
    };

    /**
     * Message codes on the handler: 0 for progress and 1 for the tracking check. The handler also
     * handles 4 for errors, and 2000 and 2001, which are not sent from this class; the handler is
     * also given to the adapter in onCreate.
     */
    private final int msgProgress = 0;
    private final int msgTaskCheck = 1;
    /**
     * Running total of the sizes reported by progressCallback; reports of 400 and 600 give 1000 on
     * the progress view. It is reset to 0 when the progress animation ends, so the next action
     * starts from zero.
     */
    private long progressValue = 0;
    /**
     * Created with the default constructor while the activity is built on the main thread, so
     * handleMessage runs there and may update views that the worker threads must not touch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgProgress:
                    // The cast relies on msg.obj being the Long that progressCallback boxed.
                    long size = (Long) msg.obj;

                    progressValue = progressValue + size;
                    progressView.setProgressValue(progressValue);
                    break;
                case msgTaskCheck:
                    scheduleTaskCheck();
                    break;
                // Sent by the delete and restore threads with the ErrorCode of their
                // FileOperationException in obj. It clears the restore-tip flag that a restore set
                // before failing and ends the progress view with the mapped message.
                case 4:
                    // 操作出错
                    AppUtils.setShowRestoreTip(false);


                    ErrorCode code = (ErrorCode) msg.obj;
                    int errMsgId = ErrorMessageMapper.getMessageResId(code);
                    progressView.finishWithText(errMsgId);
                    break;
                // Flips to the other mode, so a 2000 message acts like the edit button in normal
                // mode and like the batch exit in batch mode.
                case 2000:
                    if (isNormalMode == true) {
                        updateMode(false, getSelectedItems().size());
                    } else {
                        updateMode(true, getSelectedItems().size());
                    }
                    break;
                // Refreshes the enabled state of the batch buttons and the top bar counts after
                // the selection changes.
                case 2001:
                    updateButtons();
                    topBar.updateBatchTitles();
                    break;
            }
        }

        // Waits another 2500 ms before finishing the tracker, so together with the 1000 ms delay
        // in postTaskCheck the tracker ends about 3.5 seconds after the worker thread finishes.
        public void scheduleTaskCheck() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tracker.finish();
                }
            }, 2500);
        }
    };

    /**
     * Builds the screen in a fixed order: layout and top padding, the folder from the intent, the
     * buttons, the query and adapter, and last the progress view, top bar listeners and operator,
     * which are only used by later events.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setTopBarEnabled(true);

        int layoutId = R.layout.activity_photo;
        View contentView = inflateBodyLayout(layoutId);
        // topBarHeight is only assigned in onTitleBarConfigured, so the top bar must already have been
        // created by this point. Otherwise the field is still 0 and the content gets no top
        // padding.
        contentView.setPadding(0, topBarHeight, 0, 0);

        // The sending screen puts the folder under SelectFolderName and SelectFolderID; without
        // any extras the default folder name and id 0 are used.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString and getInt return null and 0 for a missing key instead of throwing, so a
            // bundle without these keys leaves folderName null and folderId 0, and the catch
            // covers only other failures.
            try {
                folderName = bundle.getString("SelectFolderName");
                folderId = bundle.getInt("SelectFolderID");
            } catch (Exception e) {
                folderName = getResources().getString(R.string.private_photos);
                folderId = 0;
                Logger.error("bundle.getXXX Exception:" + e.toString());
            }

        } else {
            folderName = getResources().getString(R.string.private_photos);
            folderId = 0;
        }

        // Set to false here and in onResume, and back to true in onPause, so it is true only while
        // this screen is being left; while it shows, the grid decrypts its own thumbnails.
        AppRuntime.setExiting(false);

        // Uses topBar, which onTitleBarConfigured stored before this point.
        topBar.setTitle(folderName);

        delMoveContainer = (LinearLayout) this.findViewById(R.id.delmovermovecontainer);
        editAddContainer = (LinearLayout) this.findViewById(R.id.editaddcontainer);
        addContainer = (LinearLayout) this.findViewById(R.id.addcontainer);

        delButton = (FrameLayout) this.findViewById(R.id.btnDelPhoto);
        delButton.setOnClickListener(new DeletePhotoListener());

        moveButton = (FrameLayout) this.findViewById(R.id.btnMovePhoto);
        moveButton.setOnClickListener(new MovePhotoListener());

        removeButton = (FrameLayout) this.findViewById(R.id.btnRemovePhoto);
        removeButton.setOnClickListener(new RemovePhotoListener());

        editButton = (FrameLayout) this.findViewById(R.id.btnEditPhoto);
        editButton.setOnClickListener(new EditModeListener());

        addButton = (FrameLayout) this.findViewById(R.id.btnAddPhoto);
        addButton.setOnClickListener(new AddPhotoListener());

        addToPrivacyButton = (FrameLayout) this.findViewById(R.id.btnAddToPrivacy);
        // Both add buttons open the same picker screen.
        addToPrivacyButton.setOnClickListener(new AddPhotoListener());

        // Refers to this activity and is used for the adapter, dialogs, toasts and analytics.
        context = this;

        gridView = (GridView) this.findViewById(R.id.photogridview);

        secrecyFlag = true;
        photoList = RecordMapper.queryRecords(folderId, 0, secrecyFlag);

        adapter = new PhotoGridAdapter(context, photoList, handler, folderName, folderId);
        gridView.setAdapter(adapter);
        emptyTip = this.findViewById(R.id.contentshowinfo_show);

        // Initial bars: a null or empty list shows the empty tip and only the add bar, otherwise
        // the edit/add bar. The screen always starts in normal mode.
        if (photoList == null || photoList.size() == 0) {
            emptyTip.setVisibility(View.VISIBLE);
            delMoveContainer.setVisibility(View.GONE);
            editAddContainer.setVisibility(View.GONE);
            addContainer.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
            delMoveContainer.setVisibility(View.GONE);
            editAddContainer.setVisibility(View.VISIBLE);
            addContainer.setVisibility(View.GONE);
        }

        // Shown by showReverse only when an action starts; onBackPressed asks it whether an action
        // is running or finished.
        progressView = new EncryptView(this);
        restorePathTip = this.findViewById(R.id.restore_path_tip);
        batchEditClickListener = new BatchEditClickListener();
        batchSelectListener = new BatchSelectListener();

        // Performs the delete, restore, create-folder and move calls of every action below.
        photoOperator = ModelFactory.create();
    }

    /**
     * Attached each time an action starts. When the progress animation ends the total is reset and
     * the list is queried again, so deleted or restored photos leave the grid only after the
     * animation.
     */
    private void bindProgressListener() {
        if (progressView != null) {
            progressView.setAnimationEndListener(new EncryptView.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    progressValue = 0;
                    reloadPhotos(true);
                }
            });
        }
    }

    /**
     * Returns an empty list when there is no adapter, so callers may call size() without a null
     * check.
     */
    private List<Map<String, Object>> getSelectedItems() {
        List<Map<String, Object>> selected = new ArrayList<Map<String, Object>>();
        if (adapter != null) {
            selected = adapter.getSelectedItems();
        }

        return selected;
    }

    /**
     * Runs when the screen comes back after being stopped, for example from the screen opened by
     * AddPhotoListener, and reloads from storage so newly added photos appear.
     */
    @Override
    protected void onRestart() {
        this.reloadPhotos(true);
        super.onRestart();
    }

    /**
     * Sums File.length over selectedPhotos; a missing file counts as 0. For two files of 1000 and
     * 2500 bytes the result is 3500, and the restore sets the progress maximum to 3501.
     * selectedPhotos must be set before the call.
     */
    private long totalFileSize() {
        long size = 0;

        for (int i = 0; i < selectedPhotos.size(); i++) {
            String path = (String) selectedPhotos.get(i).get(MediaStoreQuery.filePathKey);

            File file = new File(path);
            size += file.length();
        }

        return size;
    }

    /**
     * count is never read. Returning to normal mode clears every selection first, so batch
     * mode always starts with nothing selected.
     */
    private void updateMode(boolean isNormalMode, int count) {
        this.isNormalMode = isNormalMode;
        if (isNormalMode) {
            if (adapter != null) {
                //清空所有图片的勾选状态
                adapter.selectAll(false);
                // refreshTopBar restores the normal style and the folder title when batch mode is
                // left.
                refreshTopBar();
                // With photos left the edit/add bar returns; with none only the add bar shows.
                if (adapter.getCount() > 0) {
                    delMoveContainer.setVisibility(View.GONE);
                    editAddContainer.setVisibility(View.VISIBLE);
                    addContainer.setVisibility(View.GONE);

                    setNormalTopBar();
                } else {
                    delMoveContainer.setVisibility(View.GONE);
                    editAddContainer.setVisibility(View.GONE);
                    addContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            delMoveContainer.setVisibility(View.VISIBLE);
            editAddContainer.setVisibility(View.GONE);
            addContainer.setVisibility(View.GONE);
            // Runs after the batch bar is shown so the delete, move and remove buttons match the
            // current selection count.
            updateButtons();
            if (adapter.getCount() > 0) {
                // With no photos the top bar keeps its normal style.
                setBatchTopBar();
            }
        }

        if (adapter != null) {
            // Called after both branches, so the adapter's selection display changes in the same
            // call as isNormalMode.
            adapter.toggleSelectionMode();
        }
    }

    protected void setNormalTopBar() {
        topBar.setStyle(TopBarStyle.TOP_BAR_NOTMAL_STYLE);
        topBar.setColorStyle(ColorStyle.TOP_BAR_APP_STYLE);
        topBar.setTitle(folderName);

        topBar.setUpVisible(true);
    }

    /**
     * Switches the bar to batch style and wires its exit control to batchEditClickListener and its
     * select-all controls to batchSelectListener; both listeners are created at the end of
     * onCreate, so this must run after it.
     */
    protected void setBatchTopBar() {
        topBar.setStyle(TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE);
        // 设置编辑模式时为组件启用事件，并设置监听
        topBar.setSelectAllVisible(true);
        topBar.setBatchExitListener(batchEditClickListener);
        topBar.setBatchListener(batchSelectListener);
    }

    /**
     * Dims a button through the alpha of its children, 1.0 when enabled and 0.3 when disabled.
     * Only FrameLayout children are changed, but setEnabled applies to any view.
     */
    private void setEnabledWithAlpha(View layout, boolean isEnabled) {
        if (isEnabled) {
            if (layout instanceof FrameLayout) {
                for (int index = 0; index < ((FrameLayout) layout).getChildCount(); index++) {
                    ((FrameLayout) layout).getChildAt(index).setAlpha(1.0f);
                }
            }

        } else {
            if (layout instanceof FrameLayout) {
                for (int index = 0; index < ((FrameLayout) layout).getChildCount(); index++) {
                    ((FrameLayout) layout).getChildAt(index).setAlpha(0.3f);
                }
            }
        }

        layout.setEnabled(isEnabled);
    }

    /**
     * Enables all three batch buttons when at least one photo is selected and disables them
     * otherwise; a disabled view does not run its click listener, so these actions cannot start
     * from the buttons with nothing selected.
     */
    private void updateButtons() {
        if (getSelectedItems().size() == 0) {
            setEnabledWithAlpha(delButton, false);
            setEnabledWithAlpha(moveButton, false);
            setEnabledWithAlpha(removeButton, false);

        } else {
            setEnabledWithAlpha(delButton, true);
            setEnabledWithAlpha(moveButton, true);
            setEnabledWithAlpha(removeButton, true);
        }
    }

    /**
     * Stores the bar for all later calls and reads its height for the content padding in onCreate.
     * It always resets the bar to normal style, which refreshTopBar relies on.
     */
    @Override
    protected void onTitleBarConfigured(TopBar topBar) {
        super.onTitleBarConfigured(topBar);
        this.topBar = topBar;
        topBarHeight = topBar.getHeight();
        this.topBar.setStyle(TopBarStyle.TOP_BAR_NOTMAL_STYLE);
        this.topBar.setColorStyle(ColorStyle.TOP_BAR_APP_STYLE);
        this.topBar.setUpVisible(true);
    }

    /**
     * For each path, removes the first row with that path and leaves the inner loop at once, so no
     * shifted index is read after a removal. With rows a, b, c and paths [b] the list becomes a,
     * c; a path that appears twice in the list loses only its first row. A null list is left as it
     * is.
     */
    private void removePhotos(List<String> photoPath) {
        if (photoList == null)
            return;

        for (int j = 0; j < photoPath.size(); j++) {
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i).get(MediaStoreQuery.filePathKey).equals(photoPath.get(j))) {
                    photoList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * When fromStorage is true the list is queried again from storage. When false, the paths in
     * removedPaths are pruned from the list already in memory.
     */
    private void reloadPhotos(boolean fromStorage) {
        if (adapter != null) {
            if (fromStorage) {
                photoList = RecordMapper.queryRecords(folderId, 0, secrecyFlag);
            } else {
                removePhotos(removedPaths);
            }
            // setItems and then notifyDataSetChanged, so the grid redraws from the new list.
            adapter.setItems(photoList);
            adapter.notifyDataSetChanged();

            int counts = adapter.getCount();
            if (counts == 0) {
                delMoveContainer.setVisibility(View.GONE);
                editAddContainer.setVisibility(View.GONE);
                addContainer.setVisibility(View.VISIBLE);
                emptyTip.setVisibility(View.VISIBLE);

                // An empty folder does not stay in batch mode, so batch mode is left through
                // updateMode.
                if (!isNormalMode) {
                    updateMode(true, adapter.getCount());
                }
            } else {
                emptyTip.setVisibility(View.GONE);

                if (!isNormalMode) {
                    delMoveContainer.setVisibility(View.VISIBLE);
                    editAddContainer.setVisibility(View.GONE);
                    addContainer.setVisibility(View.GONE);

                } else {
                    delMoveContainer.setVisibility(View.GONE);
                    editAddContainer.setVisibility(View.VISIBLE);
                    addContainer.setVisibility(View.GONE);
                }
            }
        }

        // The buttons are updated only in batch mode; the top bar counts are refreshed in both
        // modes, and topBar is used even when the adapter is null.
        if (!isNormalMode) {
            updateButtons();
        }
        topBar.updateBatchTitles();
    }

    /**
     * Back is handled in order: a running action is asked to cancel, an action that has not
     * finished ignores the key, batch mode returns to normal mode, and only then the top bar style
     * decides whether the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (progressView.isRunning()) {
            // 当正在进行加密或解密操作时，请求取消
            OperationHolder.current = OperationState.CANCEL;
            return;
        }

        if (!progressView.isFinished()) {
            return;
        }

        if (!isNormalMode) {
            updateMode(true, getSelectedItems().size());
            return;
        }

        // Reached only in normal mode; a bar still in batch style is reset instead of closing the
        // screen.
        switch (topBar.getStyle()) {
            case TOP_BAR_BATCH_EDIT_STYLE:
                updateMode(true, getSelectedItems().size());
                refreshTopBar();
                break;

            default:
                //结束当前的Activity
                if (progressView.isFinished()) {
                    super.onBackPressed();
                }
        }
    }

    /**
     * The top bar is rebuilt through onTitleBarConfigured, which restores the normal style, and then
     * the folder title is set again.
     */
    private void refreshTopBar() {
        onTitleBarConfigured(topBar);
        topBar.setTitle(folderName);
    }

    /**
     * Called at the end of each worker thread, whether or not the action threw; the message
     * reaches scheduleTaskCheck on the main thread one second later.
     */
    private void postTaskCheck() {
        Message msg = Message.obtain();
        msg.what = msgTaskCheck;
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Handles the top bar's exit control with the same steps as the back key, but without the
     * progress checks.
     */
    private class BatchEditClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!isNormalMode) {
                updateMode(true, getSelectedItems().size());
                return;
            }

            switch (topBar.getStyle()) {
                case TOP_BAR_BATCH_EDIT_STYLE:
                    updateMode(true, getSelectedItems().size());
                    refreshTopBar();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Gives the top bar its select-all and clear-all actions and the two counts it shows; after
     * either action the grid, the batch buttons and the bar titles are refreshed.
     */
    private class BatchSelectListener implements TopBar.BatchSelectionListener {

        @Override
        public void selectAll() {
            if (adapter != null) {
                adapter.selectAll(true);
                adapter.notifyDataSetChanged();

                updateButtons();
            }

            topBar.updateBatchTitles();
        }

        @Override
        public void clearAll() {
            if (adapter != null) {
                adapter.selectAll(false);
                adapter.notifyDataSetChanged();
                updateButtons();
            }

            topBar.updateBatchTitles();
        }

        @Override
        public int getTotalCount() {
            // Assumes the adapter exists; the batch style that uses this listener is only set
            // after onCreate created the adapter.
            return adapter.getCount();
        }

        @Override
        public int getSelectedCount() {
            return getSelectedItems().size();
        }
    }

    /**
     * Asks for confirmation with the number of selected photos, then deletes them on a worker
     * thread while the progress view runs.
     */
    public class DeletePhotoListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // The snapshot is taken when the dialog opens; the thread deletes these rows even if
            // the selection changes before confirming.
            selectedPhotos = getSelectedItems();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.del_secrecy_photo_title)
                    .setMessage(SafeBoxPhotoBrowserActivity.this.getString(R.string.del_secrecy_photo_message_num, selectedPhotos.size()))
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    bindProgressListener();
                                    progressView.showReverse(getResources().getString(R.string.delete_secrecy_ok));
                                    // The maximum is the photo count plus one; 3 photos give 4.
                                    progressView.setMaxValue(selectedPhotos.size() + 1);

                                    // The delete runs off the main thread; its progress and errors
                                    // come back only through progressCallback and handler message
                                    // 4.
                                    new Thread() {
                                        public void run() {
                                            // 启动跟踪
                                            tracker = ActionTracker.getInstance();
                                            tracker.start("DeletePhotoFromSafeBox");

                                            // Clears the restore-tip flag that a restore sets.
                                            AppUtils.setShowRestoreTip(false);

                                            try {
                                                // Rows are converted with secrecy type 1 and this
                                                // folder's id before the delete.
                                                photoOperator.deleteFiles(
                                                        RecordMapper.toRecordsWithType(
                                                                0,
                                                                secrecyFlag ? 1 : 0,
                                                                folderId, selectedPhotos),
                                                        progressCallback);
                                            } catch (FileOperationException e) {
                                                e.printStackTrace();
                                                Message msg = new Message();
                                                msg.what = 4;
                                                msg.obj = e.getErrorCode();
                                                handler.sendMessage(msg);
                                            }

                                            // Runs whether or not the delete threw, so the tracker
                                            // is finished in both cases.
                                            postTaskCheck();
                                        }
                                    }.start();
                                    // Logged on the main thread right after the thread starts,
                                    // before the result is known.
                                    Analytics.onEvent(context, "del_image", null);
                                }
                            }).setNegativeButton(R.string.cancel, null);
            builder.show();
        }

    }

    /**
     * Opens PhotoAssortByFolder with this folder's name and id under InsertFolderName and
     * InsertFolderID; the list is reloaded in onRestart when this screen comes back.
     */
    public class AddPhotoListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("InsertFolderName", folderName);
            bundle.putInt("InsertFolderID", folderId);
            intent.putExtras(bundle);
            intent.setClass(SafeBoxPhotoBrowserActivity.this, PhotoAssortByFolder.class);
            startActivity(intent);
        }
    }

    /**
     * Restores the selected photos out of this folder on a worker thread, with no confirmation
     * dialog; an empty selection does nothing.
     */
    public class RemovePhotoListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            selectedPhotos = getSelectedItems();

            if (selectedPhotos.size() == 0) {
                return;
            }

            bindProgressListener();
            progressView.showReverse(getResources().getString(R.string.remove_secrecy_ok));
            // Unlike delete, the maximum is the total file size plus one, and progressValue sums
            // the sizes reported during the restore.
            progressView.setMaxValue(totalFileSize() + 1);
            removedPaths.clear();

            new Thread() {
                public void run() {
                    // 启动跟踪
                    tracker = ActionTracker.getInstance();
                    tracker.start("RemovePhotoFromSafeBox");

                    try {
                        // The tip info and flag are set before the restore starts; message 4
                        // clears the flag again if the restore throws.
                        AppUtils.setRestoreTipInfo(null, context.getString(R.string.secrecy_photo));
                        AppUtils.setShowRestoreTip(true);
                        // null is passed as the second argument, together with records of secrecy
                        // type 1 and this folder's id.
                        photoOperator.restoreFiles(RecordMapper.toRecordsWithType(0,
                                secrecyFlag ? 1 : 0, folderId, selectedPhotos),
                                null, progressCallback);
                    } catch (FileOperationException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = e.getErrorCode();
                        handler.sendMessage(msg);
                    }

                    postTaskCheck();
                }
            }.start();
            Analytics.onEvent(context, "remove_image", null);
        }
    }

    /**
     * Lets the user pick another secret folder, or create one, and moves the selection there on
     * the main thread, without the progress view.
     */
    public class MovePhotoListener implements View.OnClickListener {
        /**
         * Shared by the list callback and the new-folder callback; moveToFolder compares it with
         * folderName.
         */
        String targetFolder = "";

        @Override
        public void onClick(View arg0) {
            // The rows are the folder names without this folder; the same call is repeated in the
            // click handler, so both calls must return the same order.
            FolderListAdapter folderAdapter = new FolderListAdapter(
                    SafeBoxPhotoBrowserActivity.this,
                    FolderNames.folderNamesExcluding(folderName,
                            0, secrecyFlag));
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.select_photofolder)
                    .setAdapter(folderAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The last row opens the new-folder dialog instead of a move; with
                            // three names, rows 0 and 1 move and row 2 asks for a name.
                            if (which == FolderNames.folderNamesExcluding(folderName,
                                    0, secrecyFlag).length - 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                LayoutInflater inflater = LayoutInflater.from(context);
                                View view = inflater.inflate(R.layout.alert_dialog_new_folder, null);
                                final EditText editText = (EditText) view.findViewById(R.id.new_folder_edit);
                                // Focus and the soft keyboard are requested 150 ms later, after
                                // the dialog below has been shown.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        editText.requestFocus();
                                        editText.setFocusable(true);
                                        InputMethodManager inputManager = (InputMethodManager) SafeBoxPhotoBrowserActivity.this
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                }, 150);
                                builder.setTitle(R.string.new_secrecy_photofolder);
                                builder.setView(view);
                                builder.setNegativeButton(R.string.cancel, null);
                                builder.setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Appending an empty string turns the Editable into
                                                // a String.
                                                String str = editText.getText() + "";

                                                // The trimmed name is checked in order: empty, not a
                                                // valid file name, already used by a secret folder.
                                                // Each failure only shows a toast, and the dialog
                                                // still closes as for any AlertDialog button.
                                                if (str.trim().equals("")) {
                                                    Toast.makeText(context,
                                                            context.getResources().getString(R.string.new_photofolder_null),
                                                            Toast.LENGTH_SHORT).show();
                                                } else if (!FileInfoHelper.isValidFileName(str.trim())) {
                                                    Toast.makeText(context,
                                                            context.getResources().getString(R.string.invalid_folder_name),
                                                            Toast.LENGTH_SHORT).show();
                                                } else if (FolderNames.containsFolderName(secrecyFlag, str
                                                        .trim(), 0)) {
                                                    Toast.makeText(
                                                            context,
                                                            context.getResources().getString(
                                                                    R.string.invalid_photofolder_name),
                                                            Toast.LENGTH_SHORT).show();
                                                } else {
                                                    try {
                                                        targetFolder = str.trim();

                                                        photoOperator.createFolder(new MediaRecord(targetFolder,
                                                                0, secrecyFlag
                                                                ? 1 : 0, 0));

                                                        // This local folderId shadows the field, which still
                                                        // holds the current folder's id.
                                                        int folderId = RecordMapper.getFolderId(0,
                                                                targetFolder, 0, secrecyFlag);
                                                        moveToFolder(folderId);
                                                    } catch (FileOperationException e) {
                                                        e.printStackTrace();
                                                        // Toast.makeText takes the message resource id
                                                        // directly.
                                                        Toast.makeText(context, ErrorMessageMapper.getMessageResId(e.getErrorCode()),
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        });
                                builder.show();

                            } else {
                                // Other rows map by index into the same array of names.
                                targetFolder = FolderNames.folderNamesExcluding(
                                        folderName, 0, secrecyFlag)[which];
                                int folderId = RecordMapper.getFolderId(0,
                                        targetFolder, 0, secrecyFlag);
                                moveToFolder(folderId);
                            }
                        }

                        // Moves the selection taken at this moment unless the target has this
                        // folder's name, then always reloads from storage, which also leaves batch
                        // mode if the folder became empty.
                        private void moveToFolder(int selectedFolderId) {
                            if (!targetFolder.equals(folderName)) {
                                selectedPhotos = getSelectedItems();
                                    photoOperator.moveFilesToFolder(RecordMapper.toRecords(
                                                    0,
                                                    secrecyFlag ? 1 : 0, selectedPhotos),
                                            selectedFolderId);
                            }

                            reloadPhotos(true);
                        }
                    });
            builder.show();
        }
    }

    /**
     * Enters batch mode; nothing happens without an adapter.
     */
    public class EditModeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (adapter != null) {
                updateMode(false, getSelectedItems().size());
            }
        }
    }

    /**
     * Passes the tip view to AppUtils.showRestoreTip each time the screen comes to the front,
     * including after a restore has set the tip flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppRuntime.setExiting(false);

        //判断阅读提示信息
        AppUtils.showRestoreTip(restorePathTip);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppRuntime.setExiting(true);
    }
}
