package com.syvaria.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.android.ActionTracker;
import com.syvaria.android.Logger;
import com.syvaria.android.common.app.CommonActivity;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.common.view.progress.EncryptView;
import com.syvaria.android.mapper.Analytics;
import com.syvaria.android.model.constant.OperationHolder;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.error.ErrorCode;
import com.syvaria.android.model.error.ErrorMessageMapper;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.factory.ModelFactory;
import com.syvaria.android.model.file.FileBrowser;
import com.syvaria.android.model.file.FileBrowserAdapter;
import com.syvaria.android.model.file.FileBrowserListener;
import com.syvaria.android.model.file.FileExplorerPreferenceActivity;
import com.syvaria.android.model.file.FileFilterSettings;
import com.syvaria.android.model.file.FileItem;
import com.syvaria.android.model.factory.FileOperator;
import com.syvaria.android.model.file.FileSortOrder;
import com.syvaria.android.model.file.FileUtils;
import com.syvaria.android.model.file.SelectionState;
import com.syvaria.android.model.listener.ProgressListener;
import com.ixralor.syvaria.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The Class AddPrivacyFileActivity is activity for stuffed file into private
 * zone and extract file from zone!
 */
public class AddPrivacyFileActivity extends CommonActivity implements
		FileBrowserListener {

	/** The content view. */
	private View contentView;

	/** The context. */
	private Context context;

	/** The top bar height. */
	private int topBarHeight;

	/** The top bar. */
	private TopBar topBar;

	/** The logTag. */
	private final String logTag = "AddPrivacyFileActivity";

	/** The file items. */
	private ArrayList<FileItem> fileItems = new ArrayList<FileItem>();

	/** The scroll stack. */
	private ArrayList<ScrollState> scrollStack = new ArrayList<ScrollState>();

	/** The file operator. */
	private FileOperator fileOperator;

	/** The file adapter. */
	private ArrayAdapter<FileItem> fileAdapter;

	/** The file browser. */
	private FileBrowser fileBrowser;

	/** The file list view. */
	private ListView fileListView;

	/** The loading view. */
	private View loadingView;

	/** The current path. */
	private String currentPath;

	/** The storage root. */
	private static final String storageRoot = FileUtils.getStorageRoot();

	/** The msg progress. */
	private final int msgProgress = 0;

	/** The msg finish. */
	private final int msgFinish = 1;

	/** The msg encrypt error. */
	private final int msgEncryptError = 3;

	/** The msg resource error. */
	private final int msgResourceError = 4;

	/** The ui handler for updating UI. */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case msgProgress:
				encryptView.setProgressValue(processedSize);
				if (totalSize != 0) {
					// Integer percent on longs, with the multiply done first. For 75 of 151 bytes
					// this logs 75 * 100 / 151 = 49%.
					Logger.debug(logTag, "encrypt percent:" + processedSize * 100
							/ totalSize + "%");
				}
				break;
			case msgFinish:
				finishWithDelay();

				break;
			// Value 2 has no named constant. uiHandler is handed to FileBrowser in onCreate, and
			// this message only refreshes the add button.
			case 2:
				updateButtonState();
				break;
			case msgEncryptError:
				final int resid = ErrorMessageMapper.getMessageResId((ErrorCode) msg.obj);
				encryptView.finishWithText(resid);
				finishWithDelay();
				break;
			case msgResourceError:
				int stringRes = msg.arg1;
				encryptView.finishWithText(stringRes);
				finishWithDelay();
				break;
			default:
				break;
			}
		}

		/**
		 * Finishes this activity and the root activity after a short delay.
		 */
		public void finishWithDelay() {
			// The 1500 ms delay keeps the final text of encryptView visible before both activities
			// close. analytics is assigned in encryptSelectedFiles before any message that leads
			// here is sent.
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					analytics.finish();
					AddPrivacyFileActivity.this.finish();
					if (PrivacyFileRootActivity.instance != null) {
						PrivacyFileRootActivity.instance
								.finish();
					}
				}
			}, 1500);
		};
	};

	public interface FileBrowserCallback {
	};

	/**
	 * The Class ScrollState.
	 */
	private class ScrollState {

		/**
		 * Instantiates a new scroll state.
		 * 
		 * @param p
		 *            the path
		 * @param s
		 *            the scroll position
		 */
		ScrollState(String p, int s) {
			path = p;
			scrollPosition = s;
		}

		/** The path. */
		String path;

		/** The scroll position. */
		int scrollPosition;
	};

	/**
	 * The Class ListFilesTask is a async task that list files.
	 */
	private class ListFilesTask extends AsyncTask<String, ArrayList<FileItem>, ArrayList<FileItem>> {

		/** The path. */
		private String path;

		/** The sorter. */
		private FileSortOrder sorter;

		/**
		 * Instantiates a new list files task.
		 * 
		 * @param path
		 *            the path {@link String}
		 * @param sorter
		 *            the sorter {@link FileSortOrder}
		 */
		public ListFilesTask(String path, FileSortOrder sorter) {
			this.path = path;
			this.sorter = sorter;
		}

		@Override
		protected void onPreExecute() {
			loadingView.setVisibility(View.VISIBLE);
			// Clearing and then sorting triggers notifyDataSetChanged through notifyItemsChanged, so the
			// old entries disappear while loading.
			fileItems.clear();
			sortFiles(sorter);

			super.onPreExecute();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected ArrayList<FileItem> doInBackground(String... path) {
			return loadFiles(path);
		}

		/**
		 * Load files for current path!
		 * 
		 * @param path
		 *            {@link String}
		 * @return {@link ArrayList}
		 */
		protected ArrayList<FileItem> loadFiles(String... path) {
			ArrayList<FileItem> files = new ArrayList<FileItem>();
			// The directory comes from the constructor field, not the varargs. The task is
			// executed without parameters.
			File dir = new File(this.path);
			if (dir.exists() && dir.isDirectory()) {
				File[] fileArray = dir.listFiles(fileBrowser.fileFilter);
				if (fileArray == null || fileArray.length == 0)
					return files;
                for (File file: fileArray) {
                    // Returning null on cancel is handled by the null check in showFiles.
                    if (isCancelled())
                        return null;
                    if (!file.isDirectory()){
                        FileItem fileItem = FileUtils.createFileItem(file, fileBrowser.fileFilter,FileFilterSettings.getInstance().getDisplayOption());
                        if (fileItem != null)
                            files.add(fileItem);
                    } else{
                        File[] children = file.listFiles(fileBrowser.fileFilter);
                        // Restore mode lists every directory, since the user is picking a
                        // destination. In add mode a directory is shown only if it holds at least
                        // one file, or a sub-directory with visible content.
                        if (isRestoreMode) {
                            FileItem fileItem = FileUtils.createFileItem(file, fileBrowser.fileFilter,FileFilterSettings.getInstance().getDisplayOption());
                            if (fileItem != null)
                                files.add(fileItem);
                        } else {
                            if (children != null && children.length > 0) {
                                int count = 0;
                                for (int i = 0; i < children.length; i++) {
                                    if (children[i].isDirectory()) {
                                        if (fileBrowser.hasVisibleContent(children[i])){
                                            count++;
                                        }
                                    }else{
                                        count++;
                                    }
                                }
                                if (count != 0) {
                                    FileItem fileItem = FileUtils.createFileItem(file, fileBrowser.fileFilter,FileFilterSettings.getInstance().getDisplayOption());
                                    if(fileItem != null){
                                        // The count of visible entries is stored for display with
                                        // the directory.
                                        fileItem.childCount = count;
                                        files.add(fileItem);
                                    }
                                }
                            }
                        }
                    }
                }
			}
			return files;
		}

		@Override
		protected void onPostExecute(ArrayList<FileItem> result) {
			showFiles(result);
		}

		/**
		 * Show files for current path!
		 * 
		 * @param fileResult
		 *            {@link ArrayList}
		 */
		protected void showFiles(ArrayList<FileItem> fileResult) {
			loadingView.setVisibility(View.GONE);
			// A cancelled listing (null) returns here, so currentPath and the scroll stack stay as
			// they were. An empty one goes on and shows the empty view.
			if (fileResult == null) {
				return;
			}
			final int position = computeScrollPosition(path);
			fileItems = fileResult;
			// A new adapter is needed because fileItems now refers to a different list than the
			// one the old adapter holds.
			fileAdapter = new FileBrowserAdapter(context, R.layout.file_browser_item, fileItems,
					fileBrowser, selectionState);
			fileListView.setAdapter(fileAdapter);
			sortFiles(sorter);
			showEmptyView((fileResult.size() == 0) ? true : false);
			// The selection is posted so it applies after the ListView has laid out the new
			// adapter.
			fileListView.post(new Runnable() {

				@Override
				public void run() {
					fileListView.setSelection(position);
				}
			});
			super.onPostExecute(fileResult);
		}

	}

	/**
	 * Update storage state!
	 */
	private void updateStorageState() {
		// if storage is not available, only set empty view, no path bar.
		boolean isHasSDCard = FileUtils.isStorageAvailable();
		contentView.findViewById(R.id.sd_not_available_page).setVisibility(isHasSDCard ? View.GONE :View.VISIBLE);
		contentView.findViewById(R.id.path_bar_horizontalscrollview).setVisibility(isHasSDCard ? View.VISIBLE :View.GONE);
		fileListView.setVisibility( !isHasSDCard ? View.GONE :View.VISIBLE);
		if(isHasSDCard){
			// The listing is refreshed only when storage is present. Otherwise the not-available
			// page is shown instead.
			fileBrowser.refresh();
		}
	}

	/**
	 * Gets the file items.
	 * 
	 * @return {@link ArrayList}
	 */
	public ArrayList<FileItem> getFileItems() {
		return fileItems;
	}

	/**
	 * Gets the file count.
	 * 
	 * @return the file count as int
	 */
	@Override
	public int getFileCount() {
		return fileItems.size();
	}

	/**
	 * Gets the file item.
	 * 
	 * @param index
	 *            the index
	 * @return the {@link FileItem}
	 */
	@Override
	public FileItem getFileItem(int index) {
		// Out-of-range indexes, including any index on an empty list, give null rather than an
		// exception.
		if (index < 0 || index > fileItems.size() - 1)
			return null;

		return fileItems.get(index);
	}

	/* (non-Javadoc)
	 * @see com.syvaria.android.model.file.FileBrowserListener#getItems()
	 */
	@Override
	public Collection getItems() {
		return getFileItems();
	}

	/* (non-Javadoc)
	 * @see com.syvaria.android.model.file.FileBrowserListener#getContext()
	 */
	@Override
	public Context getContext() {
		return context;
	}

	/* (non-Javadoc)
	 * @see com.syvaria.android.model.file.FileBrowserListener#isSelectable(
	 * int)
	 */
	@Override
	public boolean isSelectable(int index) {
		return false;
	}

	/**
	 * Sort files.
	 * 
	 * @param sorter
	 *            the sorter
	 */
	@Override
	public void sortFiles(FileSortOrder sorter) {
		// The list is sorted in place. notifyItemsChanged here only refreshes the adapter on the UI
		// thread.
		Collections.sort(fileItems, sorter.getComparator());
		notifyItemsChanged();
	}

	/**
	 * Consume current scroll position! It is called when navigate from current
	 * directory to sub directory, or from sub directory to parent directory.
	 * 
	 * @param path
	 *            a {@link String}
	 * @return the int
	 */
	private int computeScrollPosition(String path) {

		int result = 0;

		// very beginning
		if (currentPath == null) {
			Logger.debug(logTag, "computeScrollPosition: result pos: " + path + " "
					+ result + " stack count:" + scrollStack.size());
			currentPath = path;
			return result;
		}

		// Going up: the new path does not start with currentPath. i counts the leading stack
		// entries whose path is a prefix of the new path. The last of them gives the restored
		// position, and it and everything above it are popped. With stack [/a pos 5, /a/b pos 12],
		// moving from /a/b/c to /a/b gives i = 2, result 12, and the stack becomes [/a].
		if (!path.startsWith(currentPath)) {
			// update to parent directory
			int i = 0;
			for (; i < scrollStack.size();) {
				if (path.startsWith(scrollStack.get(i).path)) {
					i++;
				} else
					break;
			}
			if (i > 0) {
				result = scrollStack.get(i - 1).scrollPosition;
			}
			for (int j = scrollStack.size() - 1; j >= i - 1 && j >= 0; j--) {
				scrollStack.remove(j);
			}
		} else {
			// new sub directory
			int currentPos = fileListView.getFirstVisiblePosition();
			// Going down, or reloading the same path: the first visible row of currentPath is
			// pushed. If the top entry is already currentPath, it is overwritten instead, and that
			// row is also returned.
			if (scrollStack.size() == 0
					|| !currentPath.equals(scrollStack
							.get(scrollStack.size() - 1).path)) {
				scrollStack.add(new ScrollState(currentPath, currentPos));
				Logger.debug(logTag, "computeScrollPosition: add item: "
						+ currentPath + " " + currentPos + " stack count:"
						+ scrollStack.size());
			} else {
				scrollStack.get(scrollStack.size() - 1).scrollPosition = currentPos;
				Logger.debug(logTag, "computeScrollPosition: update item: "
						+ currentPath + " " + currentPos + " stack count:"
						+ scrollStack.size());
				result = currentPos;
			}
		}
		Logger.debug(logTag, "computeScrollPosition: result pos: " + path + " "
				+ result + " stack count:" + scrollStack.size());
		currentPath = path;

		return result;
	}

	/**
	 * Load directory.
	 * 
	 * @param directory
	 *            a {@link String}
	 * @param sorter
	 *            the sorter {@link FileSortOrder}
	 * @return true, if successful
	 */
	@Override
	public boolean loadDirectory(String directory, FileSortOrder sorter) {
		// The previous listing is cancelled so its result cannot replace the new directory. A
		// cancelled AsyncTask does not get onPostExecute.
		if (listTask != null) {
			listTask.cancel(true);
		}
		listTask = new ListFilesTask(directory, sorter);
		listTask.executeOnExecutor(FileBrowser.executor);

		return true;
	}

	/* (non-Javadoc)
	 * @see com.syvaria.android.model.file.FileBrowserListener#findView(int)
	 */
	@Override
	public View findView(int id) {
		return contentView.findViewById(id);
	}

	/* (non-Javadoc)
	 * @see com.syvaria.android.model.file.FileBrowserListener#canNavigateTo(java.lang.String)
	 */
	@Override
	public boolean canNavigateTo(String path) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.syvaria.android.model.file.FileBrowserListener#notifyItemsChanged()
	 */
	@Override
	public void notifyItemsChanged() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fileAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Shows or hides the empty view.
	 * 
	 * @param isShow
	 *            {@link boolean}
	 */
	private void showEmptyView(boolean isShow) {
		View empty = AddPrivacyFileActivity.this.contentView
				.findViewById(R.id.empty_view);
		if (empty != null) {
			empty.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The listTask is a {@link AsyncTask}.
	 */
	private ListFilesTask listTask;

	/**
	 * The selected files list.
	 */
	private List<FileDetail> selectedFiles;

	/* ***********Handle message from operation.*********************** */

	/**
	 * The encryptView is a progress for operating file.
	 */
	private EncryptView encryptView;

	/**
	 * The selectionState is a object for file browser.
	 */
	private SelectionState selectionState;

	/**
	 * The last click time.
	 */
	private long lastClickTime = 0;

	/** The analytics. */
	ActionTracker analytics;

	/**
	 * The add privacy button is a layout using to click operation.
	 */
	private FrameLayout addToPrivacyButton;

	/**
	 * The buttonTitle is a text for the button.
	 */
	private TextView buttonTitle;

	/** The mediaReceiver. */
	private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.log(logTag, "received broadcast:" + intent.toString());
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
					|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateStorageState();
					}
				});
			}
		}
	};

	/** The isStandalone. */
	private boolean isStandalone;

	/**
	 * The isRestoreMode is flag for restore!
	 */
	private boolean isRestoreMode = false;

	/* (non-Javadoc)
	 * @see com.syvaria.android.common.app.CommonActivity#onCreate(android.os.Bundle)
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullscreenMode(true);

		context = this;

		contentView = inflateBodyLayout(R.layout.file_explorer_list);

		// topBarHeight stays 0 unless onTitleBarAttached has already run at this point.
		contentView.setPadding(0, topBarHeight, 0, 0);

		// initialize encryptView!
		encryptView = new EncryptView(this);
		// initialize fileOperator
		fileOperator = new FileOperator();

		fileBrowser = new FileBrowser(this, uiHandler);

		Intent intent = getIntent();
		String intentAction = intent.getAction();
		isRestoreMode = intent.getBooleanExtra("open_file_browser_flags", false);
		fileBrowser.restoreMode = isRestoreMode;
		fileBrowser.setMode(FileBrowser.Mode.View);

		fileListView = (ListView) contentView
				.findViewById(R.id.file_path_list);
		loadingView = contentView.findViewById(R.id.progressrefresh);

		selectionState = new SelectionState(context);
		fileAdapter = new FileBrowserAdapter(context, R.layout.file_browser_item,
				fileItems, fileBrowser, selectionState);

		boolean baseSd = intent.getBooleanExtra(
				"key_base_sd",
				!FileExplorerPreferenceActivity.isRootMode(context));
		Logger.debug(logTag, "baseSd = " + baseSd);

		String rootDirectory = intent
				.getStringExtra("root_directory");
		String rootDirectoryLabel = intent
				.getStringExtra("root_directory_label");

		fileBrowser.setRootDirectory(rootDirectory);
		fileBrowser.setRootDirectoryLabel(rootDirectoryLabel);

		String sdDirectory = FileExplorerPreferenceActivity.getPrimaryFolder(context);

		Uri data = intent.getData();
		if (data != null) {
			String intentSearchPath = data.getPath();
			// The storage root replaces the intent path when baseSd is set and the intent path is
			// a prefix of the root.
			if (baseSd && storageRoot.startsWith(intentSearchPath)) {
				sdDirectory = storageRoot;
			} else {
				sdDirectory = intentSearchPath;
			}

		}

		fileBrowser.setCurrentDir(rootDirectory);

		Logger.debug(logTag, "CurrentDir = " + rootDirectory);

		// isStandalone is true only when the intent carries data and its action is neither
		// ACTION_PICK nor ACTION_GET_CONTENT.
		isStandalone = !(data == null
				|| (!TextUtils.isEmpty(intentAction) && (intentAction
						.equals(Intent.ACTION_PICK) || intentAction
						.equals(Intent.ACTION_GET_CONTENT))));

		fileListView.setAdapter(fileAdapter);
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media mount broadcasts carry a file: URI, so without this scheme the filter would not
		// match them.
		mediaFilter.addDataScheme("file");
		// Registered here and unregistered in onDestroy. The two calls must stay paired.
		context.registerReceiver(mediaReceiver, mediaFilter);

		updateStorageState();
		setupButtons();
	}

	/* (non-Javadoc)
	 * @see com.syvaria.android.common.app.CommonActivity#onTitleBarAttached(com.syvaria.android.common.view.TopBar)
	 */
	@Override
	protected void onTitleBarAttached(TopBar topBar) {
		super.onTitleBarAttached(topBar);

		this.topBar = topBar;
		topBarHeight = topBar.getHeight();

		this.topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_NOTMAL_STYLE);

		this.topBar.setTitle(R.string.add_privacy_file);
		this.topBar.setUpVisible(true);

	}

	/**
	 * Called when the activity is being destroyed!
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(mediaReceiver);
	}

	/**
	 * Method for update button state!
	 */
	private void updateButtonState() {
		if (!fileBrowser.hasSelectedFiles()) {
			addToPrivacyButton.setEnabled(false);
			for (int i = 0; i < addToPrivacyButton.getChildCount(); i++) {
				addToPrivacyButton.getChildAt(i).setAlpha((float) 0.3);
			}
		} else {
			addToPrivacyButton.setEnabled(true);
			for (int i = 0; i < addToPrivacyButton.getChildCount(); i++) {
				addToPrivacyButton.getChildAt(i).setAlpha((float) 1.0);
			}
		}
	}

	/**
	 * Sets up the bottom button for add mode or restore mode.
	 */
	private void setupButtons() {
		buttonTitle = (TextView) this.findViewById(R.id.buttontitle);
		addToPrivacyButton = (FrameLayout) this.findViewById(R.id.btnAddToPrivacy);
		if (isRestoreMode) {
			// In restore mode the button is always enabled, because any current directory is a
			// valid choice.
			addToPrivacyButton.setEnabled(true);
			for (int i = 0; i < addToPrivacyButton.getChildCount(); i++) {
				addToPrivacyButton.getChildAt(i).setAlpha((float) 1.0);
			}
			buttonTitle
					.setText(getString(R.string.select_file_restore_path));

			if (topBar != null) {
				topBar.setTitle(R.string.retore_path);
			}
			addToPrivacyButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// The result reuses the input key, but carries the chosen directory as
							// a string instead of a boolean.
							intent.putExtra("open_file_browser_flags",
									fileBrowser.getCurrentDir());
							AddPrivacyFileActivity.this.setResult(
									Activity.RESULT_OK, intent);
							finish();
						}
					});
		} else {
			buttonTitle
					.setText(getString(R.string.add_to_privacy_file));
			addToPrivacyButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A click within 1000 ms of the previous one is ignored. lastClickTime
							// is updated even for ignored clicks, so taps at 0, 800 and 1600 ms
							// run the encryption only once.
							if (System.currentTimeMillis() - lastClickTime >= 1000)
							{
								encryptSelectedFiles();
								Analytics.onEvent(context,
										"add_file", null);
							}
							lastClickTime = System.currentTimeMillis();
						}
					});
			updateButtonState();
		}
	}

	/**
	 * Start a thread that adds the selected files to the private zone while
	 * the encrypt view shows the progress. The activity finishes shortly after
	 * the operation ends.
	 */
	private void encryptSelectedFiles() {
		selectedFiles = fileBrowser.getSelectedFiles(1);

		// Nothing happens when no file is selected or the activity is already finishing.
		if (selectedFiles.size() == 0
				|| AddPrivacyFileActivity.this.isFinishing()) {
			return;
		}
		// computeTotalSize must run first, because setMaxValue below reads totalSize and the
		// progress handler divides by it.
		computeTotalSize();

		String titleText = getString(R.string.add_secrecy_ok);
		encryptView.showWithTitle(titleText);
		encryptView.setMaxValue(totalSize);
		Logger.print("countSize = " + totalSize);
		analytics = ActionTracker.getInstance();
		analytics.start("addFile");

		Thread encryptThread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					ModelFactory.create().addFiles(selectedFiles, progressListener);
				} catch (FileOperationException e) {
					e.printStackTrace();
					android.os.Message msg = new android.os.Message();
					msg.what = msgEncryptError;
					msg.obj = e.getErrorCode();
					uiHandler.sendMessage(msg);
				}
				// The finish message is sent whether or not addFiles threw. After an error both
				// messages reach the handler.
				uiHandler.sendEmptyMessage(msgFinish);
			}
		});
		encryptThread.start();
	}

	/**
	 * The total size of operation file.
	 */
	private long totalSize = 0;

	/**
	 * Compute total size.
	 */
	private void computeTotalSize() {
		totalSize = 0;
		processedSize = 0;
		for (int i = 0; i < selectedFiles.size(); i++) {
			totalSize += selectedFiles.get(i).getSize();
		}

		// One byte is added so the total is never zero, even when every selected file reports size
		// 0. For files of 100 and 50 bytes the total is 151.
		totalSize = totalSize + 1;
	}

	/** The processedSize is the size has been encrypted. */
	private long processedSize = 0;

	/**
	 * The progressListener is a callback to listen the progress state of
	 * operation.
	 */
	private ProgressListener progressListener = new ProgressListener() {

		@Override
		public void onProgress(Long value) {
			// The progress value is read according to the shared operation state. During rollback
			// it is subtracted, at rollback end a failure text is shown, and otherwise it is
			// added. This runs on the encrypt thread, so the UI is only touched through uiHandler.
			if (OperationHolder.current.ordinal() == OperationHolder.OperationState.ROLLBACK_BEGIN.ordinal())
			{
				processedSize = processedSize - value;
			}
			else if (OperationHolder.current.ordinal() == OperationHolder.OperationState.ROLLBACK_END.ordinal())
			{
				Message message = new Message();
				message.what = msgResourceError;
				message.arg1 = R.string.ope_exception_fail;
				uiHandler.sendMessage(message);
			}
			else
			{
				processedSize = processedSize + value;
				Logger.print("during = " + processedSize);
				uiHandler.sendEmptyMessage(msgProgress);
			}
		}
	};

	/* (non-Javadoc)
	 * @see com.syvaria.android.common.app.CommonActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back during an operation only sets the shared state to CANCEL, and the activity stays
		// open.
		if (encryptView.isRunning()) {
			OperationHolder.current = OperationHolder.OperationState.CANCEL;
			return;
		}
		// When isStandalone is set, storage is unavailable or fileBrowser is null, back closes
		// the activity. Otherwise it closes only when the browser cannot go further up.
		if (!isStandalone && FileUtils.isStorageAvailable() && fileBrowser != null) {
			if (!fileBrowser.navigateUp()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/* (non-Javadoc)
	 * @see com.syvaria.android.common.app.CommonActivity#onResume()
	 */
	@Override
	protected void onResume() {

		super.onResume();
	}

	/* (non-Javadoc)
	 * @see com.syvaria.android.common.app.CommonActivity#onPause()
	 */
	@Override
	protected void onPause() {

		super.onPause();
	}

}
