/*
 * Lets the user pick photos from one media-store folder in a batch-select grid and add them to a
 * private folder, with a progress view and a result code for the caller. onCreate reads the extras
 * and runs PhotoLoadTask on loadExecutor; that task queries the folder's images off the UI thread,
 * then builds the adapter and registers the top bar listeners. The add button either asks for a
 * target folder in a dialog or uses the folder ID it was given, and then startAddingPhotos runs
 * CryptoManager.addFiles on a new thread. Progress, errors and completion reach the UI thread only
 * as messages to handler. OperationHolder.current is shared with the add: back during a running
 * add sets it to CANCEL, and addCallback reads it to detect a rollback.
 */
package com.syvaria.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaria.android.ActionTracker;
import com.syvaria.android.FolderListAdapter;
import com.syvaria.android.common.app.CommonActivity;
import com.syvaria.android.common.view.ProgressView;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.common.view.progress.EncryptView;
import com.syvaria.android.mapper.Analytics;
import com.syvaria.android.mapper.FileInfoHelper;
import com.syvaria.android.model.PhotoGridAdapter;
import com.syvaria.android.model.FolderNames;
import com.syvaria.android.model.MediaStoreQuery;
import com.syvaria.android.model.RecordMapper;
import com.syvaria.android.model.CryptoManager;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.constant.OperationHolder;
import com.syvaria.android.model.listener.ProgressListener;
import com.syvaria.android.model.error.ErrorCode;
import com.syvaria.android.model.error.ErrorMessageMapper;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.factory.ModelFactory;
import com.ixralor.syvaria.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaPhotoBrowserActivity extends CommonActivity {
	
	private ProgressView loadingView;
	private EncryptView encryptProgress;
	
	private String insertFolderName;//向私密空间插入的指定文件夹名
  private int insertFolderId;//向私密空间插入的指定文件夹ID
  
  private TopBar topBar;
  private int topBarHeight;
  private ActionTracker analytics;
  
  private BackOrExitListener exitListener;
	private TopBarCallback selectCallback;
	   
	private GridView photoGrid = null;
	private FrameLayout addButton = null;
	private TextView buttonTitle = null;
	private TextView emptyHint = null;

	private List<Map<String, Object>> photos;

	private PhotoGridAdapter photoAdapter = null;
	private MediaPhotoBrowserActivity activity;
	private String selectFolderName;//查看指定文件夹的所有照片
	
	private List<Map<String, Object>> selectedPhotos = null;
	
	private boolean secureMode = false;
	
	/**
	 * Only PhotoLoadTask runs on this pool; onDestroy shuts it down.
	 */
	private ExecutorService loadExecutor = Executors.newFixedThreadPool(3);
  
	
	private ProgressListener addCallback = new ProgressListener() {
		@Override
		public void onProgress(Long processBytes) {
			// Runs on the worker thread that addFiles uses, so it only posts to the handler. While a
			// rollback is running, each reported chunk is posted as a negative delta, so the bar
			// moves back toward zero.
			if (OperationHolder.current.ordinal() == OperationHolder.OperationState.ROLLBACK_BEGIN.ordinal()) {
				handler.obtainMessage(MSG_PROGRESS, -processBytes).sendToTarget();
			} else if (OperationHolder.current.ordinal() == OperationHolder.OperationState.ROLLBACK_END.ordinal()) {
				// Once the state reaches ROLLBACK_END, a report shows the generic failure text
				// through MSG_SHOW_ERROR instead of moving the bar.
				Message message = new Message();
				message.what = MSG_SHOW_ERROR;
				message.arg1 = R.string.ope_exception_fail;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = MSG_PROGRESS;
				message.obj = processBytes;
				handler.sendMessage(message);
			}
		}
	};
	
	
	/**
	 * The activity's thread communicate with the UI thread using the message
	 * mechanism.
	 */
	private final int MSG_PROGRESS = 0;
	private final int MSG_FINISHED = 1;
	private final int MSG_EXCEPTION = 3;
	private final int MSG_SHOW_ERROR = 4;
	
	
	/**
	 * Running byte total for the current add, touched only on the UI thread. MSG_FINISHED resets
	 * it to 0, so a second add starts from an empty bar.
	 */
	private long processedBytes = 0;
	
	/**
	 * Created while the activity is constructed on the main thread, so it runs there; the load
	 * task and the add thread update views only through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		  int res;
			switch (msg.what) {
			case MSG_PROGRESS:
				// obj must be a Long delta: two 4096-byte chunks bring the total to 8192, and a
				// rollback chunk of -4096 takes it back to 4096.
				long value = (Long) msg.obj;
				processedBytes += value;
				encryptProgress.setProgressValue(processedBytes);
				break;
			case MSG_FINISHED:
			  processedBytes = 0;
				refreshPhotos();
				
				// ResultStatus "1" with RESULT_OK is what makes PhotoAssortByFolder finish too
				// when it gets the result.
				Intent it = new Intent();
				it.putExtra("ResultStatus", "1");
				MediaPhotoBrowserActivity.this.setResult(RESULT_OK, it);
				
				// analytics is assigned on the add thread before that thread calls scheduleFinish,
				// so it is set by the time this message arrives.
				analytics.finish();
				
				finish();
				break;
			case 2001:
				updateAddButton();
				topBar.updateBatchTitles();
				break;
			case MSG_EXCEPTION:
			  // obj is the ErrorCode from the failed add, shown as the progress view's final text;
			  // the add thread still calls scheduleFinish afterwards.
			  ErrorCode errorCode = (ErrorCode) msg.obj;
	      res = ErrorMessageMapper.getMessageResId(errorCode);
	      encryptProgress.finishWithText(res);
			  break;
			case MSG_SHOW_ERROR:
			  res = msg.arg1;
	      encryptProgress.finishWithText(res);
			  break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopBarEnabled(true);
		// topBarHeight was set by onTitleBarConfigured during super.onCreate; the padding keeps
		// the grid from sitting under the top bar.
		inflateBodyLayout(R.layout.activity_photoadd).setPadding(0, topBarHeight, 0, 0);
		Bundle bundle = this.getIntent().getExtras();
		// Expects the three extras that PhotoAssortByFolder puts: the folder to browse and the
		// target folder's name and ID.
		selectFolderName = bundle.getString("SelectFolderName");

		insertFolderName = bundle.getString("InsertFolderName");
		insertFolderId = bundle.getInt("InsertFolderID");

		activity = this;
		// Fixed to true here, so the folder list, folder lookups and record types below all take
		// the private branch (type 1).
		secureMode = true;
		
		addButton = (FrameLayout) findViewById(R.id.btnAddToPrivacy);
		addButton.setOnClickListener(new AddPhotoClickListener());
		
		buttonTitle = (TextView) findViewById(R.id.buttontitle);
		buttonTitle.setText(getString(R.string.add_secrecy_photo));
		photoGrid = (GridView) findViewById(R.id.photogridview);
		
		// No adapter exists yet, so getSelectedItems returns an empty list and the button starts
		// disabled and dimmed.
		updateAddButton();
		
		emptyHint = (TextView) findViewById(R.id.contentshowinfo_add);
		encryptProgress = new EncryptView(activity);
		
		loadingView = (ProgressView) findViewById(R.id.loading_view);
		new PhotoLoadTask().executeOnExecutor(loadExecutor);
		
		// App Indexing client
    appIndexClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
        .addApi(com.google.android.gms.appindexing.AppIndex.API).build();
	}
	
	
	/**
	 * Finishes the activity after a short delay.
	 */
	private void scheduleFinish() {
		// Called from the add thread. The 2500 ms delay keeps the progress view's final state on
		// screen before MSG_FINISHED sets the result and closes the activity.
		Message finishMsg = Message.obtain();
		finishMsg.what = MSG_FINISHED;
		final int finishDelay = 2500;
		handler.sendMessageDelayed(finishMsg, finishDelay);
	}
	
	
	/**
	 * Re-queries the folder on the UI thread after an add and resets the adapter's items. The
	 * empty hint follows countMedia over all images, not the size of the reloaded list.
	 */
	private void refreshPhotos() {
		if (photoAdapter != null) {
		  photos = MediaStoreQuery.getFolderList(activity, MediaStoreQuery.MediaType.IMAGE, false, false, selectFolderName);
		  photoAdapter.setItems(photos);
		  photoAdapter.notifyDataSetChanged();
		  updateAddButton();
		}
		
		if (MediaStoreQuery.countMedia(MediaPhotoBrowserActivity.this, MediaStoreQuery.MediaType.IMAGE, false) != 0) {
			emptyHint.setVisibility(View.GONE);
		} else {
		  emptyHint.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Sums the on-disk sizes of selectedPhotos. File.length gives 0 for a missing path, so such
	 * entries add nothing: 1,500,000 and 500,000 bytes give 2,000,000.
	 */
	private long getSelectedTotalSize() {
	  long totalSize = 0;
	  for (int i = 0; i < selectedPhotos.size(); i++) {
	    String path = (String) selectedPhotos.get(i).get(MediaStoreQuery.filePathKey);
	    File file = new File(path);
	    totalSize += file.length();
	  }
	  return totalSize;
	}
	
	
  /**
   * Built in onCreate. onStart connects it and starts the view action, and onStop ends the action
   * and disconnects, with a new Action built for each call.
   */
  private com.google.android.gms.common.api.GoogleApiClient appIndexClient;

  public com.google.android.gms.appindexing.Action buildIndexAction() {
      com.google.android.gms.appindexing.Thing object = new com.google.android.gms.appindexing.Thing.Builder()
          .setName("MediaPhotoBrowser Page")
          .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
          .build();

      return new com.google.android.gms.appindexing.Action.Builder("http://schema.org/ViewAction")
          .setObject(object)
          .setActionStatus("http://schema.org/CompletedActionStatus")
          .build();
  }

  @Override
  public void onStart() {
      super.onStart();

      appIndexClient.connect();
      com.google.android.gms.appindexing.AppIndex.AppIndexApi.start(
          appIndexClient, buildIndexAction());
  }

  @Override
  public void onStop() {
      super.onStop();

      com.google.android.gms.appindexing.AppIndex.AppIndexApi.end(
          appIndexClient, buildIndexAction());
      appIndexClient.disconnect();
  }
	
	@Override
	public void onBackPressed() {
	  // While an add runs, back only sets OperationHolder.current to CANCEL and keeps the activity
	  // open.
	  if (encryptProgress.isRunning()) {
      OperationHolder.current = OperationHolder.OperationState.CANCEL;
      return;
    }
	  
	  // The progress view is up but not yet finished, so back is ignored until MSG_FINISHED.
	  if (!encryptProgress.isFinished()) return;
	  // With photos selected, the first back clears the selection; only a second back leaves, with
	  // ResultStatus "0".
	  if (getSelectedItems().size() > 0) {
	    if (photoAdapter != null) {
        photoAdapter.selectAll(false);
        photoAdapter.notifyDataSetChanged();
        updateAddButton();
      }
      topBar.updateBatchTitles();
      return;
	  }
	  
	  Intent it = new Intent();
    it.putExtra("ResultStatus", "0");
    MediaPhotoBrowserActivity.this.setResult(RESULT_OK, it);
	  
	  super.onBackPressed();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown accepts no new tasks but lets a load that is already running complete.
		loadExecutor.shutdown();
	}
	
	
	/**
	 * Enabled state follows the selection count: 0 disables the button and dims each child to
	 * alpha 0.3, and any selection restores full alpha.
	 */
	private void updateAddButton() {
	  int size = getSelectedItems().size();
    if (size == 0) {
      addButton.setEnabled(false);
      // disable button.
      for (int i = 0; i < addButton.getChildCount(); i++) {
        addButton.getChildAt(i).setAlpha(0.3f);
      }
    } else {
      addButton.setEnabled(true);
      for (int i = 0; i < addButton.getChildCount(); i++) {
        addButton.getChildAt(i).setAlpha(1f);
      }
    }
	}
	
	
	
	/**
	 * Picks the target folder and hands its ID to startAddingPhotos. An empty insertFolderName
	 * makes the user choose in a dialog; otherwise insertFolderId is used directly.
	 */
	private class AddPhotoClickListener implements View.OnClickListener {
		public void onClick(View v) {
			//创建文件夹新建对话框
			FolderListAdapter security_folderlist_adapter = new FolderListAdapter(MediaPhotoBrowserActivity.this, FolderNames.folderNameOptions(secureMode, 0));//获取和创建私密空间文件夹
			if (insertFolderName.equals("")) {//如果没有指定文件夹插入
				new AlertDialog.Builder(activity).setTitle(R.string.select_photofolder).setAdapter(security_folderlist_adapter, new DialogInterface.OnClickListener() {//创建文件夹列表的对话框
					public void onClick(DialogInterface dialog, int which) {
					  // Row 0 keeps folderId 0 and leaves insertFolderName unchanged. Any other
					  // row except the last is looked up by name, so row 2 maps
					  // folderNameOptions(...)[2] to its ID.
					  int folderId = 0;
						// The last entry of the folder list is taken as the "create new folder"
						// row, so folderNameOptions must keep that entry last.
						if (which == FolderNames.folderNameOptions(secureMode, 0).length - 1) {//如果点击的是“+创建新文件夹”
							AlertDialog.Builder create_folder = new AlertDialog.Builder(activity);//创建新建文件夹对话框
							LayoutInflater addfolder = LayoutInflater.from(activity);
							View alert_content = addfolder.inflate(R.layout.alert_dialog_new_folder, null);
							final EditText folder_edit_text = (EditText) alert_content.findViewById(R.id.new_folder_edit);
							Handler keyboardHandler = new Handler();
							// 弹出虚拟键盘
							final int keyboard_timeout = 150;
							keyboardHandler.postDelayed(new Runnable() {
								public void run() {
									folder_edit_text.requestFocus();
									folder_edit_text.setFocusable(true);
									InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								}
							}, keyboard_timeout);
							create_folder.setTitle(R.string.new_secrecy_photofolder);
							create_folder.setView(alert_content);
							create_folder.setNegativeButton(R.string.cancel, null);
							create_folder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									String folder_name = folder_edit_text.getText() + "";
									// A name that is only blanks is rejected before the file-name
									// and duplicate checks. Later checks use the trimmed name, so
									// " a " and "a" count as the same folder.
									if (folder_name.trim().equals("")) {
										Toast.makeText(activity, activity.getResources().getString(R.string.new_photofolder_null), Toast.LENGTH_SHORT).show();
									} else {
									  if(FileInfoHelper.isValidFileName(folder_name)) {
									    if (!FolderNames.containsFolderName(secureMode, folder_name.trim(), 0)) {//新文件夹不存在
									      //开始数据插入
									      CryptoManager cryptoManager = ModelFactory.create();//实例化model
									      try {
									        // The folder is created first and its ID is then
									        // looked up by the trimmed name, so the add goes into
									        // the new folder.
									        cryptoManager.createFolder(new MediaRecord(folder_name.trim(), 0, secureMode ? 1 : 0, 0));
									        insertFolderName = folder_name.trim();
									        int folderId = RecordMapper.getFolderId(0, insertFolderName, 0, secureMode);
									        startAddingPhotos(folderId);
									      } catch (FileOperationException e) {
									        e.printStackTrace();
									        Toast.makeText(activity, ErrorMessageMapper.getMessageResId(e.getErrorCode()), Toast.LENGTH_SHORT).show();
									      }
									    } else {
									      Toast.makeText(activity, activity.getResources().getString(R.string.invalid_photofolder_name), Toast.LENGTH_SHORT).show();
									    }
								    } else {
								      Toast.makeText(activity, activity.getResources().getString(R.string.invalid_folder_name), Toast.LENGTH_SHORT).show();
								    }
									}
								}
							});
							create_folder.show();
						} else {
							if (which != 0) {
								insertFolderName = FolderNames.folderNameOptions(secureMode, 0)[which];
								folderId = RecordMapper.getFolderId(0, insertFolderName, 0, secureMode);
							}
						  startAddingPhotos(folderId);
						}
					}
				}).show();
			} else {
			  startAddingPhotos(insertFolderId);
			}
			
			// Logged on every click, before any folder has been chosen in the dialog.
			Analytics.onEvent(activity, "add_image", null);
		}
		
		private void startAddingPhotos(int folderId) {
		  // Skips the add when the activity is already finishing, so no progress view or thread
		  // starts for a closing screen.
		  if (isFinishing()) return;
		  
			// The selection is copied into the field before the thread starts; the thread and
			// getSelectedTotalSize both read selectedPhotos.
			selectedPhotos = getSelectedItems();
			encryptProgress.showWithTitle(getResources().getString(R.string.add_secrecy_ok));
			// The +1 keeps the maximum at least 1 when the selected files total 0 bytes.
			encryptProgress.setMaxValue(getSelectedTotalSize() + 1);
			// addFiles blocks this thread and reports through addCallback. A
			// FileOperationException becomes MSG_EXCEPTION, and scheduleFinish runs in both cases.
			new Thread() {
        public void run() {
          analytics = ActionTracker.getInstance();
          analytics.start("AddPhotoToSafeBox");
          
          CryptoManager cryptoManager = ModelFactory.create();
          try {
            cryptoManager.addFiles(RecordMapper.toRecordsWithType(0, secureMode ? 1 : 0, folderId, selectedPhotos), addCallback);
          } catch (FileOperationException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = MSG_EXCEPTION;
            message.obj = e.getErrorCode();
            handler.sendMessage(message);
          }
          scheduleFinish();
        };
      }.start();
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> getSelectedItems() {
	  List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	  if (photoAdapter != null) {
	    list = photoAdapter.getSelectedItems();
	  }
	  return list;
	}
	
	
	/**
	 * Top bar exit button: clears a selection if there is one, otherwise returns ResultStatus "0"
	 * and finishes, like onBackPressed without the progress checks.
	 */
	private class BackOrExitListener implements View.OnClickListener {
		public void onClick(View v) {
			if (getSelectedItems().size() > 0) {
	        if (photoAdapter != null) {
	          photoAdapter.selectAll(false);
	          photoAdapter.notifyDataSetChanged();
	          updateAddButton();
	        }
	        topBar.updateBatchTitles();
	      }else {
	        Intent it = new Intent();
	        it.putExtra("ResultStatus", "0");
	        MediaPhotoBrowserActivity.this.setResult(RESULT_OK, it);
	        activity.finish();
	      } 
		}
	}
	
	@Override
	protected void onTitleBarConfigured(TopBar topBar) {
	  super.onTitleBarConfigured(topBar);
	  this.topBar = topBar;
	  topBarHeight = topBar.getHeight();
    this.topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE);
	}
	
	/**
	 * Registered only in PhotoLoadTask.onPostExecute after the adapter exists, so getTotalCount
	 * can call photoAdapter directly.
	 */
	private class TopBarCallback implements  TopBar.BatchSelectionListener {
		@Override
		public void selectAll() {
	    if(photoAdapter != null){
	      photoAdapter.selectAll(true);
        photoAdapter.notifyDataSetChanged();
        updateAddButton();
	    }
			topBar.updateBatchTitles();
		}
		@Override
	    public void clearAll() {
      	if(photoAdapter != null){
          photoAdapter.selectAll(false);
          photoAdapter.notifyDataSetChanged();
          updateAddButton();
          }
      		topBar.updateBatchTitles();
      	}
		@Override
		public int getTotalCount() {
		  return photoAdapter.getCount();
		}
		@Override
		public int getSelectedCount() {
			return getSelectedItems().size();
		}
	}
	

	/**
	 * doInBackground fills the photos field off the UI thread, and onPostExecute reads it
	 * afterwards on the UI thread.
	 */
	private class PhotoLoadTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... arg0) {
		  photos = MediaStoreQuery.getFolderList(activity, MediaStoreQuery.MediaType.IMAGE, false, false, selectFolderName);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
      super.onPostExecute(result);
      loadingView.setVisibility(View.GONE);
      
      // The adapter gets handler, so the grid can post messages to it, such as code 2001.
      // toggleSelectionMode puts the grid into its selection mode.
      photoAdapter = new PhotoGridAdapter(activity, photos, handler, null, 0);
      photoGrid.setAdapter(photoAdapter);
      photoAdapter.toggleSelectionMode();
      topBar.setSelectAllVisible(true);
      exitListener = new BackOrExitListener();
      selectCallback = new TopBarCallback();
      topBar.setBatchExitListener(exitListener);
      topBar.setBatchListener(selectCallback);
      
      // A null or empty result shows the hint instead of an empty grid.
      if (photos == null || photos.size() == 0) {
        emptyHint.setVisibility(View.VISIBLE);
      } else {
        emptyHint.setVisibility(View.GONE);
      }
    }
	}
	
	
	@Override
	protected void onResume() {
	  super.onResume();
	}
	
	@Override
	protected void onPause() {
	  super.onPause();
	}
}
