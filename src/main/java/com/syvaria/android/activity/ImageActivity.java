/*
 * Shows the private space's photo folders as a list, lets the user select folders to delete,
 * rename or move out of the space, and starts folder creation, photo adding and folder browsing.
 * DataLoader returns the folder rows through onDataLoaded and onDataUpdated, and the adapter
 * appends a placeholder row that acts as the new-folder entry. Each row's selection is kept as a
 * boolean flag inside its map. Mode switches go through updateTopBarForSelection, which flips the
 * adapter's edit flag and swaps the bottom button groups. Delete and remove run on worker threads
 * that post progress and errors to messageHandler, which drives EncryptView; when its animation
 * ends, the screen returns to normal mode and reloads.
 */
package com.syvaria.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaria.android.ActionTracker;
import com.syvaria.android.App;
import com.syvaria.android.AppUtils;
import com.syvaria.android.common.app.CommonActivity;
import com.syvaria.android.common.view.ProgressView;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.common.view.progress.EncryptView;
import com.syvaria.android.imageloader.core.DisplayOptions;
import com.syvaria.android.loader.DataListener;
import com.syvaria.android.loader.DataLoader;
import com.syvaria.android.mapper.Analytics;
import com.syvaria.android.mapper.FileInfoHelper;
import com.syvaria.android.mapper.FileUtil;
import com.syvaria.android.model.CryptoManager;
import com.syvaria.android.model.FolderNames;
import com.syvaria.android.model.MediaScanner;
import com.syvaria.android.model.MediaStoreQuery;
import com.syvaria.android.model.crypto.FileEncryptionManager;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.error.ErrorCode;
import com.syvaria.android.model.error.ErrorMessageMapper;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.factory.ModelFactory;
import com.syvaria.android.model.listener.ProgressListener;
import com.syvaria.android.model.constant.FileTypeHolder;
import com.syvaria.android.model.constant.OperationHolder;
import com.ixralor.syvaria.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the DataListener passed to DataLoader, so folder lists arrive through the two
 * DataListener callbacks; nearly every UI change below funnels through updateTopBarForSelection,
 * updateBottomBars or refreshSelectionState.
 */
public class ImageActivity extends CommonActivity implements DataListener{
	
	/**
	 * This is the same list object the adapter holds, so the placeholder row the adapter appends
	 * is added to it as well.
	 */
	private List<Map<String, Object>> photoFolders;		//存放图片文件夹
	private ListView photoListView;
	private Context context;
	private PhotoFolderAdapter adapter;
	private ProgressView refreshProgress;
	private TextView refreshText;
	private LinearLayout refreshContainer;
	private FrameLayout btnDelPhoto;
	private FrameLayout btnRenamePhoto;
	private FrameLayout btnRemovePhoto;
	private FrameLayout btnEditPhoto;
	private FrameLayout btnAddPhoto;
	private FrameLayout btnAddToPrivacy;
	private LinearLayout addContainer;
	private LinearLayout delRenameRemoveContainer;
	private LinearLayout editAddContainer;
	private RelativeLayout btnContainer;
	private DataLoader photoLoader;
	private EncryptView encryptView;
	/**
	 * True outside selection mode. The adapter reads it in getCount, getView and
	 * setSelectVisibility, so it changes both the row count and whether select icons are GONE or
	 * INVISIBLE.
	 */
	private boolean isNormalMode = true;
	private ImageView topBarRefreshButton = null;
	private TextView titleText = null;
	private int topBarPaddingTop;
	private TopBar topBar;
	private View restorePathTip;
	/**
	 * Cleared and refilled as a side effect of every adapter.getSelectedItems call; the rename
	 * dialog reads entry 0 as its default text.
	 */
	private List<String> selectedFolderNames = new ArrayList<String>();
	private BackClickListener backClickListener;
	private BatchEditCallback batchEditCallback;
	/**
	 * Set to true in onCreate before the first load; the same flag goes to the loader, the data
	 * manager, the folder-name checks and the refresh scan filter.
	 */
	private boolean isPrivateSpace = false;
	/**
	 * Raised by the refresh button and cleared 750 ms after the reload message is handled; while
	 * it is set, most click handlers show a toast and do nothing else.
	 */
	private boolean isRefreshing = false;
	private CryptoManager dataManager = null;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and the
	 * scan thread can hand the reload back to the UI; only what 0 is handled.
	 */
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Switches the banner from the spinner to the text view for the reload phase, then
				// hides it 750 ms later whether or not the reload has returned.
				showRefreshing(true, false);
				reloadPhotos();
				
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showRefreshing(false, false);
						isRefreshing = false;
					}
				}, 750);
			}
		}
		
	};
	
	/**
	 * With visible true, showProgress picks the spinner (used while scanning) or the text (used
	 * while reloading); with visible false, all three views are hidden and showProgress is
	 * ignored.
	 */
	private void showRefreshing(boolean visible, boolean showProgress) {
		if (visible) {
			refreshContainer.setVisibility(View.VISIBLE);
			if (showProgress) {
				refreshProgress.setVisibility(View.VISIBLE);
				refreshText.setVisibility(View.GONE);
			} else {
				refreshProgress.setVisibility(View.GONE);
				refreshText.setVisibility(View.VISIBLE);
			}
		} else {
			refreshContainer.setVisibility(View.GONE);
			refreshProgress.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
		}
	}

	/**
	 * Page arguments are both 0 and this activity is the listener, so the result comes back
	 * through one of the DataListener callbacks and not as a return value.
	 */
	private void reloadPhotos() {
		photoLoader.refreshData(0,0,isPrivateSpace,this);
	}

	@Override
	public void onDataLoaded(List<Map<String, Object>> datas) {
		// Building a new adapter appends the placeholder row into datas and resets the adapter's
		// edit flag to false.
		photoFolders = datas;
		adapter = new PhotoFolderAdapter(context, photoFolders);
		photoListView.setAdapter(adapter);
		updateBottomBars();
	}

	@Override
	public void onDataUpdated(List<Map<String, Object>> datas) {
		// replaceData appends a fresh placeholder to the new list, so each delivered list carries
		// exactly one placeholder; if no adapter exists yet, only the bottom bars and title bar
		// are touched.
		photoFolders = datas;
		if (adapter != null) {
			adapter.replaceData(photoFolders);
			adapter.notifyDataSetChanged();
		}
		updateBottomBars();
		// Restores the custom title bar, dropping any batch-edit style that an earlier mode change
		// applied.
		refreshTopBarAndList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		View containerLayout = inflateBodyLayout(R.layout.activity_privatephotoassort);
		// topBarPaddingTop is set inside onTitleBarConfigured, which super.onCreate has already
		// run, so the body starts below the top bar.
		containerLayout.setPadding(0, topBarPaddingTop, 0, 0);
		// Must be set before loadData below, because the loader receives the flag as an argument.
		isPrivateSpace = true;		
		
		refreshContainer = (LinearLayout) findViewById(R.id.refreshcontainer);
		refreshProgress = (ProgressView) findViewById(R.id.progressrefresh);
		refreshText = (TextView) findViewById(R.id.refreshtext);
		btnContainer = (RelativeLayout) findViewById(R.id.btncontainer);
		delRenameRemoveContainer = (LinearLayout) findViewById(R.id.delrenameremovecontainer);
		editAddContainer = (LinearLayout) findViewById(R.id.editaddcontainer);
		addContainer = (LinearLayout) findViewById(R.id.addcontainer);
		
		btnDelPhoto=(FrameLayout)findViewById(R.id.btnDelPhoto);
        btnDelPhoto.setOnClickListener(new DeletePhotoClickListener());
		btnRenamePhoto=(FrameLayout)findViewById(R.id.btnRenamePhoto);
		btnRenamePhoto.setOnClickListener(new RenamePhotoClickListener());
		btnRemovePhoto=(FrameLayout)findViewById(R.id.btnRemovePhoto);
		btnRemovePhoto.setOnClickListener(new RemovePhotoClickListener());
		btnEditPhoto = (FrameLayout) findViewById(R.id.btnEditPhoto);
		btnEditPhoto.setOnClickListener(new EditPhotoClickListener());
	
		btnAddPhoto=(FrameLayout)findViewById(R.id.btnAddPhoto);
		btnAddPhoto.setOnClickListener(new AddPhotoClickListener());
		btnAddToPrivacy=(FrameLayout)findViewById(R.id.btnAddToPrivacy);
		btnAddToPrivacy.setOnClickListener(new AddPhotoClickListener());
		photoListView = (ListView) findViewById(R.id.photoListView);
		// Loading starts in onCreate, but onDataLoaded may arrive later, so code that runs before
		// it has to handle adapter being null.
		photoLoader = new DataLoader(this);
		
		photoLoader.loadData(0,0, isPrivateSpace,this);
		
		encryptView = new EncryptView(this);
		backClickListener = new BackClickListener();
		batchEditCallback = new BatchEditCallback();
		// Delete, rename, create and restore calls below all go through this one instance.
		dataManager = ModelFactory.create();
		restorePathTip = findViewById(R.id.restore_path_tip);
	}

	/**
	 * The listener is registered again before each long operation. When the animation ends, it
	 * zeroes the progress sum so the next operation starts from 0, returns to normal mode and
	 * reloads the list.
	 */
	private void setupAnimationEnd() {
		if (encryptView != null) {
			encryptView.setAnimationEndListener(new EncryptView.OnAnimationEndListener() {
				@Override
				public void onAnimationEnd() {
					progressTotal = 0;
					updateTopBarForSelection(true, getSelectedFolders().size());
					reloadPhotos();
				}
			});
		}
	}
	
	@Override
	protected void onTitleBarConfigured(TopBar topBar) {
		super.onTitleBarConfigured(topBar);
		topBarPaddingTop = topBar.getHeight();
		this.topBar = topBar;
		topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_CUSTOM_STYLE);
		final View view = LayoutInflater.from(this).inflate(R.layout.photoshow_topbar, null);
		topBar.setCustomView(view);
		// Looked up through the activity rather than the inflated view, so setCustomView must
		// already have attached the view to the window hierarchy.
		topBarRefreshButton = (ImageView)findViewById(R.id.topbarphoto_refreshbtn);
		topBarRefreshButton.setOnClickListener(new RefreshClickListener());
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.secrecy_photo);
	}
	
	/**
	 * Worked case in selection mode with 2 folders ticked: the title is centred and reads the
	 * selected-count string with 2, the refresh icon is hidden, and refreshSelectionState enables
	 * or disables delete, rename and remove. In normal mode, every tick is cleared instead.
	 */
	private void updateTopBarForSelection(boolean normalMode, int selectedCount) {
		isNormalMode = normalMode;
		if (normalMode) {
			if (isPrivateSpace) {
				topBarRefreshButton.setVisibility(View.VISIBLE);
			}
			titleText.setPadding(getResources().getDimensionPixelSize(R.dimen.photo_top_lefttextview), 0, 0, 0);
			titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			titleText.setText(R.string.secrecy_photo);
			if (adapter != null) {
				adapter.selectAll(false);
				// getFolderCount of zero shows only the add group; otherwise the edit-and-add
				// group is shown. This mirrors updateBottomBars.
				if (adapter.getFolderCount() == 0) {
					delRenameRemoveContainer.setVisibility(View.GONE);
					editAddContainer.setVisibility(View.GONE);
					addContainer.setVisibility(View.VISIBLE);
				} else {
					delRenameRemoveContainer.setVisibility(View.GONE);
					editAddContainer.setVisibility(View.VISIBLE);
					addContainer.setVisibility(View.GONE);
				}
			}
		} else {
			delRenameRemoveContainer.setVisibility(View.VISIBLE);
			editAddContainer.setVisibility(View.GONE);
			addContainer.setVisibility(View.GONE);
			topBarRefreshButton.setVisibility(View.GONE);
			titleText.setPadding(0, 0, 0, 0);
			titleText.setGravity(Gravity.CENTER);
			titleText.setText(getString(R.string.secrecy_photo_selected, selectedCount));
			refreshSelectionState();
		}
		if (adapter != null) {
			// toggleEditMode inverts the flag instead of setting it, so the adapter's edit flag
			// stays opposite to isNormalMode only while calls alternate between normal and
			// selection mode.
			adapter.toggleEditMode();
			// The batch-edit top bar is applied on every mode change while the list has rows.
			// Leaving that style goes through refreshTopBarAndList, which calls onTitleBarConfigured again.
			if (adapter.getCount() > 0) {
				setBatchEditTopBar();
			}
		}
	}
	
	/**
	 * Enters selection mode from the bottom bar unless a refresh is in progress.
	 */
	public class EditPhotoClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (isRefreshing) {
				Toast.makeText(context, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
				return;
			}
			updateTopBarForSelection(false, getSelectedFolders().size());
		
		}
	}

	
   public class DeletePhotoClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (isRefreshing) {
				Toast.makeText(context, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
				return;
			}
			// When the ticked folders hold no photos, the generic message is shown. Otherwise the
			// count is their total photos; for example, folders with 3 and 4 photos give 7.
			final String messageString = adapter.getSelectedPhotoCount() == 0 ? getString(R.string.del_secrecy_photo_message) :
				getString(R.string.del_secrecy_photofolder_message_num,adapter.getSelectedPhotoCount());
			
			AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(context);
			deleteBuilder.setTitle(R.string.del_secrecy_photofolder_title)
			.setMessage(messageString)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With no photos to process, the folders are deleted directly on the UI thread
					// without the progress view. A failing folder shows a toast and the loop moves
					// on to the next one.
					if (adapter.getSelectedPhotoCount() == 0) {
						List<Map<String, Object>> selected = adapter.getSelectedItems();
						for(int i = 0; i < selected.size(); i++) {
							int fromFolderId = (int) selected.get(i).get(MediaStoreQuery.folderIdKey);
							try {
								dataManager.deleteFolder(fromFolderId, 0, isPrivateSpace, null);
							} catch (FileOperationException e1) {
								e1.printStackTrace();
								Toast.makeText(context, ErrorMessageMapper.getMessageResId(e1.getErrorCode()), Toast.LENGTH_SHORT).show();
							}
						}
						updateTopBarForSelection(true, getSelectedFolders().size());
						reloadPhotos();
						
					} else {
						
						// The end listener must be in place before the animation can finish, so it
						// is registered before showReverse.
						setupAnimationEnd();
						encryptView.showReverse(getResources().getString(R.string.delete_secrecy_ok));
						// The maximum is one more than the photo count, and progressTotal
						// accumulates the values that deleteFolder reports through moveCallback.
						encryptView.setMaxValue(adapter.getSelectedPhotoCount() + 1);
						
						AppUtils.setShowRestoreTip(false);
						Thread worker = new Thread(){
							@Override
							public void run() {
								// tracker is an activity field written from this worker thread;
								// finishAfterDelay later calls finish on whatever value it holds.
								tracker = ActionTracker.getInstance();
								tracker.start("DeletePhotoFromSafeBoxFolder");
								
								// Selection is read again from the adapter's row flags on the
								// worker thread; this also refills selectedFolderNames.
								List<Map<String, Object>> selected = adapter.getSelectedItems();
								for(int i = 0; i < selected.size(); i++) {
									int fromFolderId = (int) selected.get(i).get(MediaStoreQuery.folderIdKey);
									try {
										dataManager.deleteFolder(fromFolderId, 0, isPrivateSpace, moveCallback);
									}catch (FileOperationException e) {
							    		e.printStackTrace();
							    		// Each failure posts a what 4 message carrying the
							    		// ErrorCode, and the loop continues with the remaining
							    		// folders.
							    		Message errorMsg = new Message();
							    		errorMsg.what = 4;
							    		errorMsg.obj = e.getErrorCode();
	                        			messageHandler.sendMessage(errorMsg);
							    	}
								}
								
								// Posted even after errors, so the finish step always runs once
								// per delete.
								scheduleFinish();
							}
						};
						worker.start();
						
					}
				}
			}).setNegativeButton(R.string.cancel, null);
			deleteBuilder.show();
		}
	} 
    
	/**
	 * Puts the top bar into batch-edit style with select-all shown. Exit closes the activity, and
	 * the select-all and clear callbacks go to BatchEditCallback.
	 */
	protected void setBatchEditTopBar() {
		topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE);
		topBar.setSelectAllVisible(true);
		topBar.setBatchExitListener(backClickListener);
		topBar.setBatchListener(batchEditCallback);
	}
	
	/**
	 * The batch bar's exit button finishes the activity instead of only leaving selection mode.
	 */
	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	/**
	 * Lets the top bar tick or clear all rows and read the counts for its batch titles; the
	 * buttons and the titles are refreshed after each change.
	 */
	private class BatchEditCallback implements TopBar.BatchSelectionListener {
		@Override
		public void selectAll() {
			if (adapter != null) {
				adapter.selectAll(true);
				adapter.notifyDataSetChanged();
				refreshSelectionState();
			}
			topBar.updateBatchTitles();
		}

		@Override
		public void clearAll() {
			if (adapter != null) {
				adapter.selectAll(false);
				adapter.notifyDataSetChanged();
				refreshSelectionState();
			}
			topBar.updateBatchTitles();
		}

		@Override
		public int getTotalCount() {
			// For example, in selection mode with 4 folder rows plus the placeholder, getCount
			// returns 4 and this returns 3.
			return adapter.getCount() - 1;
		}

		@Override
		public int getSelectedCount() {
			return getSelectedFolders().size();
		}
	}
	
	
	/**
	 * While an operation runs, Back only sets the shared operation state to CANCEL and stays on
	 * the screen. After the operation stops but before EncryptView reports finished, Back is
	 * ignored.
	 */
	@Override
	public void onBackPressed() {
		if(encryptView.isRunning()) {
			OperationHolder.current = OperationHolder.OperationState.CANCEL;
			return;
		} 
		
		if(!encryptView.isFinished())
		    return;
		      
		// Back first leaves selection mode. If the bar is still in batch style, it restores the
		// normal bar and stays; otherwise the activity closes.
		if (!isNormalMode) {
			updateTopBarForSelection(true, getSelectedFolders().size());
		}
		switch (topBar.getStyle()) {
		case TOP_BAR_BATCH_EDIT_STYLE:
			refreshTopBarAndList();
			break;
		default:
			if (encryptView.isFinished()) {
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Moves the selected folders' photos out of the private space without a confirmation dialog.
	 * With no photos selected, it only leaves selection mode and reloads.
	 */
	public class RemovePhotoClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (isRefreshing) {
				Toast.makeText(context, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
				return;	
			}
			
			if (adapter.getSelectedPhotoCount() == 0) {
				updateTopBarForSelection(true, getSelectedFolders().size());
				reloadPhotos();
				return;
			}
			
			setupAnimationEnd();
			
			encryptView.showReverse(getResources().getString(R.string.remove_secrecy_ok)); 	
			// Here the maximum is the summed byte length of every selected photo plus one, whereas
			// delete uses a photo count; progressTotal is measured against that total.
			encryptView.setMaxValue(adapter.getSelectedSize() + 1);
			
			Thread worker = new Thread(){
				@Override
				public void run() {
					tracker = ActionTracker.getInstance();
					tracker.start("MovePhotoFromSafeBox");
					
					// Gathers the files of every selected folder into one list. A folder that
					// fails to list is skipped with only a stack trace, so the restore covers the
					// others.
					List<Map<String, Object>> selected = adapter.getSelectedItems();
					List<FileDetail> fileDetails = null;
					List<FileDetail> totalDetails = new ArrayList<FileDetail>();
					for(int i = 0; i < selected.size(); i++) {
						int fromFolderId = (int) selected.get(i).get(MediaStoreQuery.folderIdKey);
						try {
							fileDetails = dataManager.getFilesByFolder(fromFolderId, 0, isPrivateSpace);
							if (fileDetails != null) {
								totalDetails.addAll(fileDetails);
							}
						}catch (FileOperationException e) {
						    e.printStackTrace();
						}
					}
				
					try {
						// The restore tip is set up before restoring and shown on the next
						// onResume; the error handler turns it off again if restoreFiles throws.
						AppUtils.setRestoreTipInfo(null, context.getString(R.string.secrecy_photo));
						AppUtils.setShowRestoreTip(true);
						dataManager.restoreFiles(totalDetails, null, moveCallback);
					}catch (FileOperationException e) {
			    		e.printStackTrace();
			    		Message errorMsg = new Message();
			    		errorMsg.what = 4;
			    		errorMsg.obj = e.getErrorCode();
                        messageHandler.sendMessage(errorMsg);
			    	}
					
					// As with delete, the finish message is posted whether or not restore
					// succeeded.
					scheduleFinish();
				}
			};
			worker.start();	
		}
			
	}
    
    /**
     * The list of folders is captured when the dialog opens. The confirm action renames every
     * captured folder to the same name, though refreshSelectionState enables this button only when
     * exactly one folder is ticked.
     */
    public class RenamePhotoClickListener implements View.OnClickListener{
    	List<Map<String, Object>> folders;
    	@Override
		public void onClick(View v) { 
    		folders = adapter.getSelectedItems();
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			View mView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_new_folder, null);
    		final EditText folderEdit = (EditText) mView.findViewById(R.id.new_folder_edit);
    		// getSelectedItems just above refilled selectedFolderNames, so entry 0 is the ticked
    		// folder's current name and the cursor is placed after it.
    		if (selectedFolderNames.size() != 0) {
    			folderEdit.setText(selectedFolderNames.get(0));		
        		folderEdit.setSelection(selectedFolderNames.get(0).length());                                
    		}
    		
			// The post is queued before dialogBuilder.show below, so by the time it runs 150 ms
			// later the dialog and its edit text are on screen.
			new Handler().postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	folderEdit.requestFocus();
		        	folderEdit.setFocusable(true);
		            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            	inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		            }                                                     
		     }, 150);                                      
			dialogBuilder.setTitle(context.getResources().getString(R.string.rename_photofolder));
			dialogBuilder.setView(mView);
			dialogBuilder.setNegativeButton(R.string.cancel, null);
			dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A blank name such as "   " shows the empty-name toast. An invalid name
					// returns early and stays in selection mode. A duplicate shows a toast. Every
					// path except the invalid one then leaves selection mode and reloads.
					String folderName = folderEdit.getText().toString();					
					if(!folderName.trim().equals("")) {
			    		if (!FileInfoHelper.isValidFileName(folderName)) {
			    			Toast.makeText(context, context.getResources().getString(R.string.invalid_folder_name), Toast.LENGTH_SHORT).show();
			    			return;
			    		}

						// The duplicate check and the stored name use the trimmed text, while
						// isValidFileName receives the untrimmed text.
						if(!FolderNames.containsFolderName(isPrivateSpace, folderName.trim(), 0)) {
							for (int i = 0; i < folders.size(); i++) {
								int folderId = (int) folders.get(i).get(MediaStoreQuery.folderIdKey);
								int parentId = (int) folders.get(i).get(MediaStoreQuery.folderParentIdKey);
								// The space flag is stored as 1 for private and 0 otherwise, and
								// the parent id is copied from the row map.
								MediaRecord newFolder = new MediaRecord(folderId, folderName.trim(), parentId, isPrivateSpace ? 1 : 0, 0);
								dataManager.renameFolder(newFolder);
							}
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.invalid_photofolder_name), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.new_photofolder_null), Toast.LENGTH_SHORT).show();
					}
					updateTopBarForSelection(true, getSelectedFolders().size());
					reloadPhotos();
				}
			});
			dialogBuilder.show();
    	}
	}
    

    
    /**
     * Attached to both add buttons. It opens PhotoAssortByFolder with an empty target name and
     * folder id 0.
     */
    public class AddPhotoClickListener implements View.OnClickListener{
    	@Override
    	public void onClick(View v) { 
    		if (isRefreshing) {
    			Toast.makeText(context, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
    			return;
    		}
    							
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();		
    		bundle.putString("InsertFolderName", "");
    		bundle.putInt("InsertFolderID",0);
    		intent.putExtras(bundle);  
    		intent.setClass(ImageActivity.this, PhotoAssortByFolder.class);
    		startActivity(intent);	
    	}
   }
    
	 
	/**
	 * Attached to the placeholder row. Unlike rename, it does not touch selection mode: the list
	 * reloads only after createFolder succeeds, and failures show the mapped error message.
	 */
	private class NewFolderClickListener implements View.OnClickListener{		
		@Override
		public void onClick(View v) {
			if (isRefreshing) {
				Toast.makeText(context, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
				return;
			}
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			View mView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_new_folder, null);
		    final EditText folderEdit = (EditText) mView.findViewById(R.id.new_folder_edit);
			new Handler().postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	folderEdit.requestFocus();
		        	folderEdit.setFocusable( true );
		            InputMethodManager inputManager = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
		            	inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);     
		            }                                    
		        }, 150);                    
			dialogBuilder.setTitle(R.string.new_secrecy_photofolder);
			dialogBuilder.setView(mView);
			dialogBuilder.setNegativeButton(R.string.cancel, null);
			dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Concatenating with an empty string turns the Editable into a String.
					String folderName = folderEdit.getText() + "";		
					if(!folderName.trim().equals("")) {
			    		if (!FileInfoHelper.isValidFileName(folderName)) {
			    			Toast.makeText(context, context.getResources().getString(R.string.invalid_folder_name), Toast.LENGTH_SHORT).show();
			    			return;
			    		}

						if(!FolderNames.containsFolderName(isPrivateSpace, folderName.trim(), 0)) {
							MediaRecord newFolder = new MediaRecord(folderName.trim(), 0, isPrivateSpace ? 1 : 0, 0);
							try {
								dataManager.createFolder(newFolder);
								reloadPhotos();
								Analytics.onEvent(context, "create_image_folder", null);
							} catch (FileOperationException e1) {
								e1.printStackTrace();
								Toast.makeText(context, ErrorMessageMapper.getMessageResId(e1.getErrorCode()), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.invalid_photofolder_name), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.new_photofolder_null), Toast.LENGTH_SHORT).show();
					}
					
				}
				
			});
			dialogBuilder.show();
		}
		
	}
	
	/**
	 * In normal mode it rescans the app directory for photos. In selection mode the same button
	 * ticks every selectable row and updates the title and the buttons.
	 */
	private class RefreshClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (isNormalMode) {
				// The flag is checked and set on the UI thread, so a second tap during a scan
				// returns early.
				if (isRefreshing) {
					return;
				}
				isRefreshing = true;
				showRefreshing(true, true);
				new Thread() {
					@Override
					public void run() {
						List<String> allFiles = new ArrayList<String>();
						String rootPath = StorageConstants.APP_DIR;
						// Collects the file paths under the app directory into allFiles before any
						// filtering.
						MediaScanner.collectFiles(rootPath, allFiles);
						List<String> photoFiles = new ArrayList<String>();
						// 按当前空间筛选图片文件
						for (int i = 0; i < allFiles.size(); i++) {
							String path = allFiles.get(i);
							// In the private space, paths under fake_privacyspace are dropped;
							// otherwise only those paths are kept. Paths under TMP_DIR and
							// non-photos are always dropped. For example, with isPrivateSpace
							// true, APP_DIR/fake_privacyspace/a.jpg fails the first clause.
							if ((!isPrivateSpace || !path.startsWith(rootPath + File.separator + "fake_privacyspace"))
									&& (isPrivateSpace || path.startsWith(rootPath + File.separator + "fake_privacyspace"))
									&& !path.startsWith(StorageConstants.TMP_DIR)
									&& FileTypeHolder.FileType.PHOTO == FileUtil.getFileCategory(path)) {
								photoFiles.add(path);
							}
						}
						// After the scan, message 0 starts the reload and the 750 ms hide on the
						// UI thread.
						MediaScanner.scanBatch(App.getInstance().getContext(), photoFiles, 0, isPrivateSpace);
						refreshHandler.sendEmptyMessage(0);
					}
				}.start();
			} else {
				if (adapter != null) {
					adapter.selectAll(true);
					adapter.notifyDataSetChanged();
					titleText.setText(getString(R.string.secrecy_photo_selected, getSelectedFolders().size()));
				}
				refreshSelectionState();
			}
		}
	}
	
	 /**
	  * For FrameLayout buttons, every child's alpha is set to 0.3 when disabled and 1.0 when
	  * enabled; other views only get their enabled flag changed.
	  */
	 private void setViewEnabled(View v, boolean enabled) {
        if (enabled) {
            if (v instanceof FrameLayout) {
                FrameLayout flayout = (FrameLayout)v;
                for (int i=0; i < flayout.getChildCount(); ++i) {
                    flayout.getChildAt(i).setAlpha(1.0f);
                }
            }            
        } else {
            if (v instanceof FrameLayout) {
                FrameLayout flayout = (FrameLayout)v;                
                for (int i=0; i < flayout.getChildCount(); ++i) {
                    flayout.getChildAt(i).setAlpha(0.3f);
                }
            }
        }
        v.setEnabled(enabled);
    }
	
	/**
	 * Rules: with nothing ticked, all three buttons are disabled; delete needs one or more ticked
	 * folders, remove needs one or more photos among them, and rename needs exactly one folder.
	 * For example, one empty folder ticked enables delete and rename but not remove.
	 */
	private void refreshSelectionState() {
		if (getSelectedFolders().size() == 0) {
			setViewEnabled(btnDelPhoto, false);
			setViewEnabled(btnRenamePhoto, false);
			setViewEnabled(btnRemovePhoto, false);
		} else {
			if (adapter.getSelectedPhotoCount() != 0) {	
				setViewEnabled(btnRemovePhoto, true);
			} else {
				setViewEnabled(btnRemovePhoto, false);
			}

			setViewEnabled(btnDelPhoto, true);
			if (getSelectedFolders().size() == 1) {
				setViewEnabled(btnRenamePhoto, true);
			} else {
				setViewEnabled(btnRenamePhoto, false);
			}
		}
		topBar.updateBatchTitles();
	}
	
	/**
	 * Does nothing until the first adapter exists; after that it shows the button container and
	 * picks the add group or the edit-and-add group by folder count.
	 */
	private void updateBottomBars() {
		if (adapter != null) {
			btnContainer.setVisibility(View.VISIBLE);
			if (adapter.getFolderCount() == 0) {
				delRenameRemoveContainer.setVisibility(View.GONE);
				editAddContainer.setVisibility(View.GONE);
				addContainer.setVisibility(View.VISIBLE);
			} else {
				delRenameRemoveContainer.setVisibility(View.GONE);
				editAddContainer.setVisibility(View.VISIBLE);
				addContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns an empty list before the first load; otherwise it delegates to getSelectedItems,
	 * which also refills selectedFolderNames.
	 */
	private List<Map<String, Object>> getSelectedFolders(){
		List<Map<String, Object>> selected = new ArrayList<Map<String, Object>>();
		if(adapter != null){
			selected = adapter.getSelectedItems();
		}
		return selected;
	}
	
	/**
	 * Each row is a map holding a name, an id, a selected flag and a photo list. The constructor
	 * and replaceData append a row with an empty name at the end, and getView draws that row as
	 * the new-folder entry.
	 */
	private class PhotoFolderAdapter extends BaseAdapter{
		private Context context;
		private List<Map<String, Object>> photoFolderList;
		/**
		 * Starts false and changes only through toggleEditMode; getView and the click listeners
		 * use it to decide between ticking rows and opening them.
		 */
		private Boolean isEditMode = false; 
		private DisplayOptions displayOptions;
		
		public PhotoFolderAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.photoFolderList = data;
			// The placeholder is added to the caller's list itself, so the list passed in grows by
			// one.
			Map<String, Object> newMap = new HashMap<String, Object>();
			newMap.put(MediaStoreQuery.folderNameKey, "");
			newMap.put(MediaStoreQuery.folderIdKey, 0);
			newMap.put(MediaStoreQuery.folderSelectKey, false);
			newMap.put(MediaStoreQuery.folderListKey, null);
			photoFolderList.add(newMap);
			
			isEditMode = false;
			displayOptions = new DisplayOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.resetViewBeforeLoading(true)
						.considerExifParams(true)
						.displayer(null)
						.imageScaleType(com.syvaria.android.imageloader.core.assist.ScaleType.EXACTLY_STRETCHED)
						.bitmapConfig(Config.RGB_565)
						.showImageOnLoading(R.color.default_photo_color)
						.build();
		}
		/**
		 * Swaps in the new list and appends its own placeholder; callers still need
		 * notifyDataSetChanged to redraw.
		 */
		public void replaceData(List<Map<String, Object>> data) {
			this.photoFolderList = data;
			Map<String, Object> newMap = new HashMap<String, Object>();
			newMap.put(MediaStoreQuery.folderNameKey, "");
			newMap.put(MediaStoreQuery.folderIdKey, 0);
			newMap.put(MediaStoreQuery.folderSelectKey, false);
			newMap.put(MediaStoreQuery.folderListKey, null);
			photoFolderList.add(newMap);
		}
		
		/**
		 * The placeholder is last in the list, so selection mode hides it by counting one less.
		 * For example, 3 folders plus the placeholder give 4 rows in normal mode and 3 in
		 * selection mode.
		 */
		@Override
		public int getCount() {
			if(photoFolderList != null){
				if(isNormalMode) {
					return photoFolderList.size();
				}
				return photoFolderList.size() - 1;
			}
			return 0;
		}
		
		/**
		 * Subtracts two from the list size in either mode. A list holding the placeholder and one
		 * other row reports zero, which makes the bottom bar show only the add group.
		 */
		public int getFolderCount() {
			if (photoFolderList != null) {
				return photoFolderList.size() - 2;
			}
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			if(photoFolderList != null)
				return photoFolderList.get(position);
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are recycled, so every visibility, icon and listener is set on each call rather
		 * than only when the view is inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if(convertView == null){
					convertView = LayoutInflater.from(context).inflate(R.layout.activity_privatephotoassort_item, null);
					holder = new ViewHolder();
					holder.folderIcon = (ImageView) convertView.findViewById(R.id.folder_icon);
					holder.expandIcon = (ImageView) convertView.findViewById(R.id.expand_icon);			
					holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
					holder.folderNameText = (TextView) convertView.findViewById(R.id.folder_name_text);	
					holder.folderPhotoNum = (TextView) convertView.findViewById(R.id.folder_photonum);
					holder.addNewFolder = (TextView) convertView.findViewById(R.id.add_new_folder);
					
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				@SuppressWarnings("unchecked")
				Map<String, Object> folderMap = (Map<String, Object>) getItem(position);		
				final String folderName = (String) folderMap.get(MediaStoreQuery.folderNameKey);

				final int folderId = (int) folderMap.get(MediaStoreQuery.folderIdKey);
				
				// The placeholder row hides the folder text and shows the add label with the plus
				// icon. Its long-click listener is cleared so a recycled view keeps nothing from a
				// folder row.
				if (folderName.equals("")) {
					holder.folderNameText.setVisibility(View.GONE);
					holder.folderPhotoNum.setVisibility(View.GONE);
					holder.expandIcon.setVisibility(View.GONE);
					// INVISIBLE keeps the select icon's space in selection mode so rows stay
					// aligned; GONE collapses it in normal mode.
					if (isNormalMode) {
						holder.selectIcon.setVisibility(View.GONE);
					} else {
						holder.selectIcon.setVisibility(View.INVISIBLE);
					}
					
					holder.addNewFolder.setVisibility(View.VISIBLE);
					holder.folderIcon.setImageResource(R.drawable.private_photo_plus);
					convertView.setOnClickListener(new NewFolderClickListener());
					convertView.setOnLongClickListener(null);
				} else {
					holder.folderNameText.setVisibility(View.VISIBLE);
					holder.folderPhotoNum.setVisibility(View.VISIBLE);
					holder.expandIcon.setVisibility(View.VISIBLE);

					if (isNormalMode) {
						holder.selectIcon.setVisibility(View.GONE);
					} else {
						holder.selectIcon.setVisibility(View.INVISIBLE);
					}

					holder.addNewFolder.setVisibility(View.GONE);

					// A folder whose name equals the private_photos string never shows a tick box,
					// and selectAll skips it as well.
					if (!folderName.equals(context.getResources().getString(R.string.private_photos))) {
						setCheckBackground(holder.selectIcon, (Boolean) folderMap.get(MediaStoreQuery.folderSelectKey));
						setSelectVisibility(holder, isEditMode);
					} else {
						if (isEditMode) {
							if (isNormalMode) {
								holder.selectIcon.setVisibility(View.GONE);
							} else {
								holder.selectIcon.setVisibility(View.INVISIBLE);
							}
						}
					}
					
					holder.folderNameText.setText(folderName);	
					List<Map<String, Object>> photos = (List<Map<String, Object>>) folderMap.get(MediaStoreQuery.folderListKey);
					// A missing photo list counts as zero photos and gets the empty-folder icon.
					int photoCount = (photos == null) ? 0 : photos.size(); 
					holder.folderPhotoNum.setText(photoCount + "");
			
					if(photoCount != 0){
						// The first photo's path supplies the folder thumbnail, read through
						// FileEncryptionManager.
						String filePath = (String) photos.get(0).get(MediaStoreQuery.filePathKey);
						if (!filePath.equals("")) {
							holder.folderIcon.setScaleType(ScaleType.CENTER_CROP);
							Bitmap thumbnail = FileEncryptionManager.getInstance().getThumbnail(new File(filePath));
							holder.folderIcon.setImageBitmap(thumbnail);
						}
					}else{
						holder.folderIcon.setImageResource(R.drawable.private_null_photo);
					}
			
					// New listeners are built on every bind so each captures this row's position,
					// name, id and select icon.
					convertView.setOnClickListener(new PhotoClickListener(position,folderName,folderId, holder.selectIcon));
					convertView.setOnLongClickListener(new PhotoLongClickListener(position, holder.selectIcon));
				}
	
				return convertView;
	    }
	    
	   class ViewHolder {
			 public ImageView folderIcon;
			 public ImageView expandIcon;
			 public ImageView selectIcon;
			 public TextView folderNameText;		
			 public TextView folderPhotoNum;
			 public TextView addNewFolder;
		}

		/**
		 * In edit mode the tick box is visible; otherwise it follows the same GONE or INVISIBLE
		 * rule as getView.
		 */
		private void setSelectVisibility(ViewHolder holder, boolean isEditMode) {
			if (isEditMode) {
				holder.selectIcon.setVisibility(View.VISIBLE);
			} else {
				if (isNormalMode) {
					holder.selectIcon.setVisibility(View.GONE);
				} else {
					holder.selectIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
		/**
		 * In edit mode a tap toggles the row's tick, except for position 0. Otherwise it opens the
		 * folder in SafeBoxPhotoBrowserActivity with its name and id.
		 */
		private class PhotoClickListener implements View.OnClickListener{
			private int position;
			private String folderName;
			private int folderId;
			private ImageView selectIcon;
			
			public PhotoClickListener(int position, String name, int id, ImageView view){
				this.position = position;
				this.folderName = name;
				this.folderId = id;
				this.selectIcon = view;
			}
			@Override
			public void onClick(View v) {
				if (isRefreshing) {
					Toast.makeText(context, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
					return;
				}
				if (isEditMode) {
					if (position == 0) {
						return;
					} else {
						toggleSelection(position, selectIcon);
						return;
					}
				}
								
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("SelectFolderName", folderName);
				bundle.putInt("SelectFolderID", folderId);
				intent.putExtras(bundle);
				intent.setClass(ImageActivity.this, SafeBoxPhotoBrowserActivity.class);
				startActivity(intent);	
			}		
		}
		
		/**
		 * A long press on a folder row ticks it and switches to selection mode. During a refresh
		 * the press is consumed with a toast, and position 0 is ignored when there are no folders.
		 */
		private class PhotoLongClickListener implements View.OnLongClickListener{
			private int position;
			private ImageView selectIcon;
			
			public PhotoLongClickListener(int position, ImageView view){
				this.position = position;
				this.selectIcon = view;
			}
			@Override
			public boolean onLongClick(View v) {
				if (isRefreshing) {
					Toast.makeText(context, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
					return true;
				}
				if (position == 0 && getFolderCount() == 0) {
					return true;
				}
				// Returning false leaves the long press unconsumed while already in edit mode.
				if (isEditMode) {
					return false;
				}
				
				if (!isEditMode && position != 0) {
					toggleSelection(position, selectIcon);
				}
				// A long press while already in selection mode switches back to normal mode
				// instead, which also clears every tick.
				if (isNormalMode) {
					updateTopBarForSelection(false, getSelectedFolders().size());
				} else {
					updateTopBarForSelection(true, getSelectedFolders().size());
				}
				
				return true;
			}		
		}
		
		/**
		 * Only the background drawable changes; the icon's visibility is set by the callers.
		 */
		private void setCheckBackground(ImageView imageView, Boolean isCheck){
			if (isCheck) {
				imageView.setBackgroundResource(R.drawable.btn_privacy_check_on);
			} else {
				imageView.setBackgroundResource(R.drawable.btn_privacy_check_off);
			}
		}
		
		/**
		 * Positions outside getCount are ignored. The tick is flipped in the row map and on the
		 * passed icon directly without a full redraw, then the title count and button states are
		 * recomputed.
		 */
		public void toggleSelection(int position, ImageView imageView) {
			if(position < 0 || position >= getCount()){
				return;
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) getItem(position);
			if ((Boolean) map.get(MediaStoreQuery.folderSelectKey)) {
				imageView.setBackgroundResource(R.drawable.btn_privacy_check_off);
				map.put(MediaStoreQuery.folderSelectKey, false);	
		    } else {
		    	imageView.setBackgroundResource(R.drawable.btn_privacy_check_on);
		    	map.put(MediaStoreQuery.folderSelectKey, true);		
			}
			titleText.setText(getString(R.string.secrecy_photo_selected, getSelectedFolders().size()));
			refreshSelectionState();
		}
		
		/**
		 * Flips the flag and redraws so getView reapplies the select icons.
		 */
		public void toggleEditMode() {
			isEditMode = !isEditMode;
			notifyDataSetChanged();
		}
		/**
		 * Walks only the rows counted by getCount, so in selection mode the placeholder is left
		 * alone. It does not redraw; callers call notifyDataSetChanged afterwards.
		 */
		public void selectAll(boolean isCheck) {			
			if(photoFolderList != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) getItem(i);
					String folderName = (String)map.get(MediaStoreQuery.folderNameKey);
					if (!folderName.equals(context.getResources().getString(R.string.private_photos))) {
						map.put(MediaStoreQuery.folderSelectKey, isCheck);
					}
				}
			}
		}
		
		/**
		 * Rows are returned in list order, and their names refill selectedFolderNames in the same
		 * order as a side effect.
		 */
		public List<Map<String, Object>> getSelectedItems(){
			List<Map<String, Object>> selected = new ArrayList<Map<String, Object>>();
			if(selectedFolderNames != null) {
				selectedFolderNames.clear();
			} else {
				selectedFolderNames = new ArrayList<String>();
			}
			if(photoFolderList != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) getItem(i);
					if ((Boolean) map.get(MediaStoreQuery.folderSelectKey)) {
						selected.add(map);
						selectedFolderNames.add((String)map.get(MediaStoreQuery.folderNameKey));
				    }
				}
			}
			return selected;
		}
		
		/**
		 * Sums the photo-list sizes of the ticked rows; for example, ticked folders with 2 and 5
		 * photos give 7, and a ticked folder with no list adds 0.
		 */
		public int getSelectedPhotoCount() {
			int count = 0;
			if(photoFolderList != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) getItem(i);
					if ((Boolean) map.get(MediaStoreQuery.folderSelectKey)) {	
						List<Map<String, Object>> selected = (List<Map<String, Object>>) map.get(MediaStoreQuery.folderListKey);
						if(selected != null) {
							count += selected.size();
						}
				    }
				}
			}
			return count;
		}
		
		/**
		 * Adds the on-disk length of every photo in the ticked folders; for example, files of 1000
		 * and 2500 bytes give 3500. A path with no file adds 0, since File.length returns 0 for
		 * it.
		 */
		private long getSelectedSize() {
			long length = 0;
			if (photoFolderList != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) getItem(i);
					if ((Boolean) map.get(MediaStoreQuery.folderSelectKey)) {
						List<Map<String, Object>> selectedList = (List<Map<String, Object>>) map.get(MediaStoreQuery.folderListKey);
						if (selectedList != null) {
							for (int j = 0; j < selectedList.size(); j++) {
								String path = (String) selectedList.get(j).get(MediaStoreQuery.filePathKey);
								File file = new File (path);
								length += file.length();
							}
						}
					}
				}
			}
			return length;
		}
	}
	
	@Override
	protected void onRestart() {
		// Reloads when the user returns from the browser or picker screens, so changes made there
		// appear in the list.
		reloadPhotos();
		super.onRestart();
	}
	
	private void refreshTopBarAndList() {
		// onTitleBarConfigured restores the custom title bar, which undoes the batch-edit style set by
		// setBatchEditTopBar.
		onTitleBarConfigured(topBar);
		// Redraws the rows so their select icons follow the current mode flags.
		adapter.notifyDataSetChanged();
	}
	
/**
 * Running sum of progress values for the current operation; it is reset to 0 when the EncryptView
 * animation ends.
 */
private long progressTotal = 0;
	
	/**
	 * messageHandler switches on these two values and on a literal 4 for errors.
	 */
	private final int progressWhat = 0;
	private final int hideWhat = 1;	
	private ActionTracker tracker;
	
	/**
	 * Created with the activity, so messages sent from worker threads are handled on the UI
	 * thread, where EncryptView can be updated.
	 */
	private Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
		    case progressWhat:
			    // Each message adds its value to the running sum; for example, values of 100 and
			    // 250 move the view to 350.
			    progressTotal += (Long) msg.obj;
			    encryptView.setProgressValue(progressTotal);
			    break;
		    case hideWhat:
		    	// This step does not hide EncryptView itself; it only schedules the tracker's
		    	// finish.
		    	finishAfterDelay();
		    	break;	
		    case 4:
		    	// The error path turns off the restore tip, maps the ErrorCode to a string
		    	// resource and ends the view with that text.
		    	AppUtils.setShowRestoreTip(false);
		    	ErrorCode errorCode = (ErrorCode) msg.obj;
                int resId = ErrorMessageMapper.getMessageResId(errorCode);
                
                encryptView.finishWithText(resId);
			   break;
		    default:
			    break;
		    }
		}
		// The finish runs 2500 ms after the hide message, which is itself sent 1000 ms after the
		// worker loop ends, so about 3.5 s after the last file operation returns.
		public void finishAfterDelay() {
			messageHandler.postDelayed(new Runnable() {
				public void run() {
					// tracker is set by whichever operation thread started last. If a second
					// operation starts before this delay runs out, the earlier tracker is not the
					// one finished.
					tracker.finish();
				}
			}, 2500);
		}
	};
	
	/**
	 * Called from worker threads during delete and restore; each value is wrapped in a message so
	 * only the UI thread touches progressTotal and EncryptView.
	 */
	private ProgressListener moveCallback = new ProgressListener() {
		@Override
		public void onProgress(Long value) {
			Message msg = Message.obtain();
			msg.what = progressWhat;
			msg.obj = value;
			messageHandler.sendMessage(msg);
		}

	};
	
	/**
	 * The 1000 ms delay lets the progress messages already queued by the worker be handled before
	 * the finish step.
	 */
	private void scheduleFinish() {
		Message msg = Message.obtain();
		msg.what = hideWhat;
		messageHandler.sendMessageDelayed(msg, 1000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shows or hides the restore-path tip according to the state AppUtils holds, which remove
		// sets and delete and errors clear.
		AppUtils.showRestoreTip(restorePathTip);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks FileEncryptionManager to delete its temporary files when the activity is destroyed.
		FileEncryptionManager.getInstance().cleanupTmpFiles();
	}
}
