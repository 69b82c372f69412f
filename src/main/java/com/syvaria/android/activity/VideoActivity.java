/*
 * Shows the private video list and runs batch delete and move-out on it. videoLoader fills the
 * list through onDataLoaded, which sorts the raw maps by file size and builds one Track per map in
 * that order, so an adapter position indexes both the adapter and videoInfos. Rows are selected by
 * long press or the edit button and kept as positions in selectedPositions. The delete dialog and
 * the move-out button each start a worker thread that calls cryptoManager and reports through
 * progressHandler, ending with a delayed refresh message that clears the selection and reloads.
 * The refresh button scans the app folder on its own thread and reports back through
 * refreshDoneHandler.
 */
package com.syvaria.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaria.android.ActionTracker;
import com.syvaria.android.App;
import com.syvaria.android.AppUtils;
import com.syvaria.android.common.app.CommonActivity;
import com.syvaria.android.common.view.ProgressView;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.common.view.TopBar.BatchSelectionListener;
import com.syvaria.android.common.view.TopBar.TopBarStyle;
import com.syvaria.android.common.view.progress.EncryptView;
import com.syvaria.android.imageloader.core.DisplayOptions;
import com.syvaria.android.imageloader.core.ImageLoader;
import com.syvaria.android.imageloader.core.assist.ScaleType;
import com.syvaria.android.loader.DataLoadCallback;
import com.syvaria.android.loader.DataLoader;
import com.syvaria.android.mapper.Analytics;
import com.syvaria.android.mapper.FileUtil;
import com.syvaria.android.model.CryptoManager;
import com.syvaria.android.model.MediaScanner;
import com.syvaria.android.model.MediaStoreQuery;
import com.syvaria.android.model.RecordMapper;
import com.syvaria.android.model.constant.FileTypeHolder.FileType;
import com.syvaria.android.model.constant.OperationHolder;
import com.syvaria.android.model.constant.OperationHolder.OperationState;
import com.syvaria.android.model.crypto.FileEncryptionManager;
import com.syvaria.android.model.crypto.FileOpener;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.entity.Track;
import com.syvaria.android.model.error.ErrorCode;
import com.syvaria.android.model.error.ErrorMessageMapper;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.factory.ModelFactory;
import com.syvaria.android.model.listener.ProgressListener;
import com.ixralor.syvaria.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Implements DataLoadCallback so that loadVideos can pass the activity itself to videoLoader, and
 * each finished load arrives in onDataLoaded.
 */
public class VideoActivity  extends CommonActivity implements DataLoadCallback
{

	private LinearLayout refreshContainer;
	private ProgressView refreshProgress;
	private TextView refreshText;
	private VideoActivity self;
	private EncryptView encryptView;
	ActionTracker tracker;
	private AlertDialog.Builder deleteDialog;
	private LinearLayout addContainer;
	private VideoListAdapter videoAdapter;
	private ItemClickListener itemClickListener;
	private ItemLongClickListener itemLongClickListener;
	private CancelEditListener cancelEditListener;
	private BatchEditCallback batchEditCallback;
	private DataLoader videoLoader; 
	/**
	 * Passed to videoLoader as the folder to load on every call to loadVideos.
	 */
	private final int rootFolderId = 0;
	private final int alternateMode = 1; 
	/**
	 * Set to true by the delete and move-out worker threads while they run. onStart and the
	 * refresh-done handler skip loadVideos while it is true.
	 */
	private boolean operating = false;
	/**
	 * Holds adapter positions, not Tracks. A position is valid only for the list it was taken
	 * from, so every reload path clears it or leaves edit mode.
	 */
	private ArrayList<Integer> selectedPositions;
	/**
	 * Replaced by each load and sorted in place there. The worker threads read entries from it by
	 * selected position.
	 */
	private List<Map<String, Object>> videoInfos = new ArrayList<Map<String,Object>>();
	/**
	 * initFields sets this to true. It picks which files the refresh scan keeps, and it becomes
	 * the 1-or-0 flag passed to RecordMapper.
	 */
	private boolean _privacy = false;
	private CryptoManager cryptoManager = null;
	private ListView listView;
	private View containerView;
	private FrameLayout addVideoButton;
	private FrameLayout addToPrivacyButton;
	private FrameLayout editVideoButton;
	private View editLayout;
	private FrameLayout deleteButton; 
	private FrameLayout moveOutButton;
	private LinearLayout editAddContainer;
	private View restorePathTip;
	private View nullVideoView;
	private TopBar topBar;
	private int topBarHeight;

	/**
	 * Brings worker results onto the main thread. Code 0 adds a progress step, 1 ends an operation
	 * and reloads, 4 shows an error text, and 2 and 3 do nothing. Thumbnail runnables are posted
	 * here too.
	 */
	private Handler progressHandler = new Handler()
	{
		// Running total of the values from onProgress. Only code 1 resets it, so each operation
		// starts counting from zero after the previous one's refresh message.
		long progress = 0;
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				// The value is boxed by progressCallback.onProgress, so the object is always a
				// Long.
				long current = (Long)msg.obj;
				progress += current;
				 encryptView.setProgressValue(progress);
				 updateButtonState(deleteButton);
				 updateButtonState(moveOutButton);
				break;
			case 1:
				// Cleared before the reload because the old positions would point at other rows in
				// the new list.
				selectedPositions.clear();
				loadVideos();
				topBar.updateBatchTitles();
				progress = 0;
				updateButtonState(deleteButton);
				updateButtonState(moveOutButton);
				if (videoAdapter.getCount() == 0) {
					exitBatchEditMode();
					updateEmptyState();
					updateAddContainer();
				}
				// tracker is set by the worker thread that started the operation, so it exists
				// whenever a refresh message is handled.
				tracker.finish();
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				// Code 4 turns off the restore tip that move-out turned on. It then maps the
				// ErrorCode to a string resource and ends the progress view with that text.
				AppUtils.setShowRestoreTip(false);
				int stringId = ErrorMessageMapper.getMessageResId((ErrorCode)msg.obj);
				encryptView.finishWithText(stringId);
				break;
			}
		}
	};

	private TextView titleView = null;
	private ImageView refreshButton = null;
	private boolean refreshing = false;
	/**
	 * Receives code 0 when the scan thread finishes. It switches the bar to its text state and
	 * reloads unless an operation is running. After 750 ms it hides the bar and clears refreshing,
	 * which unblocks row taps, editing and adding.
	 */
	private Handler refreshDoneHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				setRefreshState(true, false);
				if(!operating)
					loadVideos();
				postDelayed(new Runnable()
				{
					public void run()
					{
						setRefreshState(false, false);
						refreshing = false;
					}
				}, 750);
				break;
			default: 
				break;
			}
		}
	};

	private class RefreshClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// The flag blocks a second scan while one is running. The spinner stays up until the
			// done handler hides it.
			if (refreshing)
				return;
			refreshing = true;
			setRefreshState(true, true);
			new Thread()
			{
				public void run()
				{
					List<String> totalFiles = new ArrayList<String>();
					// totalFiles is filled with the file paths that MediaScanner finds under the
					// app folder.
					String rootPath = StorageConstants.APP_DIR;
					MediaScanner.collectFiles(rootPath, totalFiles);
					List<String> videoList = new ArrayList<String>();
					for (int i = 0; i < totalFiles.size(); i++)
					{
						// The two flags split the files by the fake_privacyspace subfolder. In
						// privacy mode a video outside that folder is kept, and in normal mode
						// only a video inside it is kept. Files under TMP_DIR are dropped in both
						// modes. For example, with _privacy true, APP_DIR/b.mp4 is kept and
						// APP_DIR/fake_privacyspace/a.mp4 is dropped.
						boolean keptInPrivacyMode = _privacy
								&& !totalFiles.get(i).startsWith(rootPath + File.separator + "fake_privacyspace")
								&& !totalFiles.get(i).startsWith(StorageConstants.TMP_DIR)
								&& FileType.VIDEO == FileUtil.getFileCategory(totalFiles.get(i));
						boolean keptInNormalMode = !_privacy 
								&& totalFiles.get(i).startsWith(rootPath + File.separator + "fake_privacyspace")
								&& !totalFiles.get(i).startsWith(StorageConstants.TMP_DIR)
								&& FileType.VIDEO == FileUtil.getFileCategory(totalFiles.get(i));
						if (keptInPrivacyMode || keptInNormalMode)
							videoList.add(totalFiles.get(i));

					}
					// The scan runs on this worker thread. Only after scanBatch returns does the
					// done handler get its message and reload the list.
					MediaScanner.scanBatch(App.getInstance().getContext(), videoList, 1, _privacy);
					refreshDoneHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	private Handler listUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			videoAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Adapter over the Track list. Its selectionMode decides whether rows show checkboxes, whose
	 * checked state comes from selectedPositions.
	 */
	private class VideoListAdapter extends BaseAdapter
	{

		private boolean selectionMode;
		private ArrayList<Track> items;


		public void setData(ArrayList<Track> newItems)
		{
			// Stores the list reference only. The caller must call notifyDataSetChanged
			// afterwards, as onDataLoaded does.
			this.items = newItems;
		}

		@Override
		public int getCount()
		{
			if (items == null)
				return 0;
			return items.size();
		}

		/**
		 * Returns null before any data is set or for a position past the end.
		 */
		@Override
		public Object getItem(int position)
		{
			if (items == null)
				return null;
			if (position < items.size())
				return items.get(position);
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is simply its position, matching how selectedPositions identifies rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A new row view is inflated only when none is recycled. A recycled row reuses the
			// ViewHolder stored in its tag.
			if (null == convertView)
			{
				convertView = View.inflate(self, R.layout.item_video_view, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox1);
				holder.titleView = (TextView)convertView.findViewById(R.id.textView1);
				holder.durationView = (TextView)convertView.findViewById(R.id.textView2);
				holder.sizeView = (TextView)convertView.findViewById(R.id.textView3);
				holder.thumbnail = (ImageView)convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// Set on every bind, because a recycled holder may now stand for another index. The
			// checkbox state and CheckChangeListener both read this value.
			holder.position = position;
			holder.bind((Track)getItem(position));
			// Every row bind also refreshes the add containers, the empty view and both action
			// buttons, so they follow the data each time the list redraws.
			updateAddContainer();
			updateEmptyState();
			updateButtonState(deleteButton);
			updateButtonState(moveOutButton);
			return convertView;
		}

		private void setSelectionMode(boolean mode)
		{
			// Notifies only on a real change, so repeated calls with the same mode cause no
			// redraw.
			if (selectionMode != mode)
			{
				selectionMode = mode;
				notifyDataSetChanged();
			}
		}
		
		private class ViewHolder
		{
			private int position;
			private TextView titleView;
			private TextView durationView;
			private TextView sizeView;
			public CheckBox checkBox;
			public ImageView thumbnail;
			private ImageLoader imageLoader = ImageLoader.getInstance();
			private DisplayOptions options = new DisplayOptions.Builder()
				.showImageOnLoading(R.drawable.video_different)
				.showImageOnFail(R.drawable.video_different)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ScaleType.EXACTLY_STRETCHED)
				.build();
			private CheckChangeListener checkChangeListener = new CheckChangeListener();

			public void bind(Track track)
			{
				// On later binds the listener is already attached when updateCheckState calls
				// setChecked. The listener then sees the new position, and its add and remove
				// guards leave selectedPositions unchanged.
				setupCheckBox();
				loadThumbnail(track);
				// The title shows the Track path, which onDataLoaded sets to the display name. The
				// real file path is the Track title.
				titleView.setText(track.getPath());
				// getSubtitle() gives the size of the file named by getTitle(), the path here.
				durationView.setText(track.getDuration());
				sizeView.setText(track.getSubtitle());
			}

			private void setupCheckBox()
			{
				updateCheckState();
				checkBox.setOnCheckedChangeListener(checkChangeListener);
				// Not focusable or clickable, so taps reach the list's item click. Selection
				// changes go through toggleSelection and a redraw instead of the checkbox itself.
				checkBox.setFocusable(false);
				checkBox.setClickable(false);
			}

			private void updateCheckState()
			{
				if (selectionMode)
				{
					checkBox.setVisibility(View.VISIBLE);
					// For example, with selectedPositions [2, 5], the rows at positions 2 and 5
					// are checked and all other rows are unchecked.
					if (selectedPositions.indexOf(position) >= 0)
					{
						checkBox.setChecked(true);
					}
					else
					{
						checkBox.setChecked(false);
					}
				}
				else
				{
					checkBox.setVisibility(View.GONE);
				}
			}

			private void loadThumbnail(Track track)
			{
				// The thumbnail is loaded in a delayed main-thread runnable that captures this
				// holder's views. A row rebound to another track shows the placeholder until its
				// own image comes, and the tag lets a runnable skip a row rebound before it ran.
				if (thumbnail.getTag() != track)
					thumbnail.setImageResource(R.drawable.video_different);
				thumbnail.setTag(track);
				progressHandler.postDelayed(new Runnable(){
					@Override
					public void run()
					{
						// The runnable runs on the main thread. It reads the thumbnail from the
						// Track title, which is the file path, through FileEncryptionManager.
						Bitmap bmp = FileEncryptionManager.getInstance().getThumbnail(new File(track.getTitle()));
						if(bmp != null && thumbnail.getTag() == track){
							thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
							thumbnail.setImageBitmap(bmp);
						}
					}
				}, 10);
			}

			/**
			 * Mirrors checkbox changes into selectedPositions. The index checks prevent duplicates
			 * and removals of absent positions, so the batch titles are updated only on a real
			 * change.
			 */
			private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						int index = selectedPositions.indexOf(position);
						if (index < 0)
						{
							selectedPositions.add(position);
							topBar.updateBatchTitles();
						}
					}
					else
					{
						int index = selectedPositions.indexOf(position);
						if (index >= 0)
						{
							selectedPositions.remove(index);
							topBar.updateBatchTitles();
						}
					}
					updateButtonState(deleteButton);
					updateButtonState(moveOutButton);
				}

			}
		}


	}

	/**
	 * Sorts positions in ascending order by subtraction. For example, compare(3, 7) returns -4. It
	 * is used to sort the selection before building the record list.
	 */
	public class IntAscComparator implements Comparator<Object>{
		@Override
		public int compare(Object a, Object b)
		{
			return ((Integer)a).intValue() - ((Integer)b).intValue();
		}
	}
	/**
	 * Orders video maps by the byte length of the file at filePathKey, smallest first. File.length
	 * gives 0 for a missing file, so such entries sort to the front. For example, 2 MB comes
	 * before 5 MB, and equal sizes compare as 0.
	 */
	public class FileSizeComparator implements Comparator<Object>
	{

		@Override
		public int compare(Object a, Object b)
		{
			Map<String, Object> imageInfo_a = (Map<String, Object>)a;
			Map<String, Object> imageInfo_b = (Map<String, Object>)b;
			File file_a = new File((String)imageInfo_a.get(MediaStoreQuery.filePathKey));
			File file_b = new File((String)imageInfo_b.get(MediaStoreQuery.filePathKey));
			if(file_a.length() > file_b.length())
				return 1;
			else if(file_a.length() == file_b.length())
				return 0;
			else
				return -1;
		}

	}


	private class ItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Taps are refused with a toast while a scan runs, because positions may change when
			// its reload lands.
			if (refreshing)
			{
				Toast.makeText(self, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
				return;
			}
			TopBarStyle style = topBar.getStyle();
			if (style != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE)
			{
				openVideo(position);
			}
			else
			{
				toggleSelection(position);
			}
		}

		private void openVideo(int position)
		{
			Track track = (Track)(videoAdapter.getItem(position));
			// Opens the file path stored as the Track title, not the display name.
			FileOpener.openByType(self, track.getTitle(), FileType.VIDEO);
		}

		private void toggleSelection(int position)
		{
			// For example, with [2, 5], tapping 5 finds index 1 and removes it, leaving [2].
			// Tapping 3 instead gives [2, 5, 3]. remove is called with an int index, so it removes
			// by index, not by value.
			int index = selectedPositions.indexOf(position);
			if (index < 0)
			{
				selectedPositions.add(position);
			}
			else
			{
				selectedPositions.remove(index);
			}
			videoAdapter.notifyDataSetChanged();
			topBar.updateBatchTitles();
		}


	}

	/**
	 * Outside batch mode, a long press enters edit mode with the pressed row already selected and
	 * consumes the event. In batch mode it returns false, so the event is not consumed.
	 */
	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (refreshing)
			{
				Toast.makeText(self, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
				return true;
			}
			TopBarStyle style = topBar.getStyle();
			boolean ret = false;
			if (style != TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE)
			{
				// enterBatchEditMode installs batchEditCallback on the top bar before
				// updateBatchTitles reads the counts through it.
				enterBatchEditMode();
				selectedPositions.add(position);
				videoAdapter.setSelectionMode(true);
				setEditVisible(true);
				topBar.updateBatchTitles();
				ret = true;
			}
			return ret;
		}

	}

	private class CancelEditListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			exitBatchEditMode();
			updateAddContainer();
			updateEmptyState();
		}

	}

	/**
	 * The top bar calls this for select-all, clear, and the counts in its batch title.
	 */
	private class BatchEditCallback implements BatchSelectionListener
	{

		@Override
		public void selectAll()
		{
			// Adds each missing index from 0 to n-1. For example, n = 4 and [1] gives [1, 0, 2,
			// 3]. The order does not matter because the workers sort before use.
			int n = videoAdapter.getCount();
			for (int i=0; i<n; i++)
			{
				int index = selectedPositions.indexOf(i);
				if (index < 0)
				{
					selectedPositions.add(i);
				}
			}
			videoAdapter.notifyDataSetChanged();
			topBar.updateBatchTitles();
		}

		@Override
		public void clearAll()
		{
			selectedPositions.clear();
			videoAdapter.notifyDataSetChanged();
			topBar.updateBatchTitles();
		}

		@Override
		public int getTotalCount()
		{
			return videoAdapter.getCount();
		}

		@Override
		public int getSelectedCount()
		{
			return selectedPositions.size();
		}

	}

	/**
	 * Called after super.onCreate, so self is a live context for EncryptView and the dialog. It
	 * creates the adapter and listeners that setupList and the edit buttons use.
	 */
	private void initFields()
	{
		self = this;
		encryptView = new EncryptView(self);
		selectedPositions = new ArrayList<Integer>();
		videoAdapter = new VideoListAdapter();
		itemClickListener = new ItemClickListener();
		itemLongClickListener = new ItemLongClickListener();
		cancelEditListener = new CancelEditListener();
		batchEditCallback = new BatchEditCallback();
		initDeleteDialog();
		_privacy = true;
	}

	private void initDeleteDialog()
	{
		// The builder is kept and shown again on each delete tap. Only its message is changed per
		// tap.
		deleteDialog = new AlertDialog.Builder(self);
		deleteDialog.setTitle(R.string.private_delete_video);
		deleteDialog.setNegativeButton(R.string.cancel, null);
		deleteDialog.setNeutralButton(R.string.confirm,
				new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				operating = false;
				String delconfirmMessage = getString(R.string.delete_secrecy_ok);
				encryptView.showReverse(delconfirmMessage);
				// The maximum is the selected count plus one. For example, three videos give 4.
				encryptView.setMaxValue(selectedPositions.size() + 1);
				startDelete();
				Analytics.onEvent(self, "del_video", null);
			}
			private void startDelete()
			{
				// The worker sorts the selection and collects the matching videoInfos maps in list
				// order. It deletes them through cryptoManager. A FileOperationException becomes
				// message 4, and the refresh message is sent whether or not the delete failed.
				new Thread(){
					public void run()
					{
						AppUtils.setShowRestoreTip(false);
						tracker = ActionTracker.getInstance();
						tracker.start("deleteVideo");
						operating = true;
						if (selectedPositions != null)
							Collections.sort(selectedPositions, new IntAscComparator());
						List<Map<String, Object>> deleteList = new ArrayList<Map<String, Object>>();
						for (int i=0; selectedPositions!=null && i<selectedPositions.size(); i++)
						{
							int pos = selectedPositions.get(i).intValue();
							deleteList.add(videoInfos.get(pos));
						}
						try{
							cryptoManager.deleteFiles(
									RecordMapper.toRecords(Integer.valueOf(1), 
											Integer.valueOf(_privacy ? 1 : 0), 
											deleteList)
									, progressCallback);
						}catch (FileOperationException e){
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 4;
							msg.obj = e.getErrorCode();
							progressHandler.sendMessage(msg);
						}
						sendRefreshMessage();
						operating = false;
					}
				}.start();
			}
		});
	}

	private void sendRefreshMessage()
	{
		// Delays code 1 by 1000 ms, so the final progress and any error text are shown before the
		// list reloads.
		Message msg = Message.obtain();
		msg.what = 1;
		progressHandler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * Forwards each value as message 0, so EncryptView is only touched on the main thread whatever
	 * thread reports progress.
	 */
	private ProgressListener progressCallback = new ProgressListener()
	{
		@Override
		public void onProgress(Long newValue)
		{
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = newValue;
			progressHandler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// topBarHeight was set by onTitleBarConfigured, which ran inside super.onCreate.
		inflateBodyLayout(R.layout.activity_video).setPadding(0,topBarHeight,0,0);
		// The manager and loader are created before initFields and the views. bindViews must run
		// before setupViews, which uses every view it finds.
		cryptoManager = ModelFactory.create();
		videoLoader = new DataLoader(this);
		initFields();
		bindViews();
		setupViews();
	}

	private void setupViews()
	{
		setupList();
		containerView.setVisibility(View.VISIBLE);
		setupAddButtons();
		setupEditButton();
		editLayout.setVisibility(View.GONE);
		setEditVisible(false);
		setupDeleteButton();
		setupMoveOut();
		restorePathTip = findViewById(R.id.restore_path_tip);
		AppUtils.showRestoreTip(restorePathTip);
	}

	private void setupMoveOut()
	{
		// The button starts disabled and dimmed while the selection is empty.
		updateButtonState(moveOutButton);
		moveOutButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				operating = false;
				String delconfirmMessage = getString(R.string.remove_secrecy_ok);
				encryptView.showReverse(delconfirmMessage);
				long totalSize = calculateSelectedSize();
				// Here the maximum is the total byte size plus one. For example, files of 1000 and
				// 500 bytes give 1501. The size is read on the main thread before the worker
				// starts.
				encryptView.setMaxValue(totalSize + 1);
				startMoveOut();
				Analytics.onEvent(self, "remove_video", null);
			}

			private void startMoveOut()
			{
				new Thread(){
					public void run()
					{
						tracker = ActionTracker.getInstance();
						tracker.start("moveOutVideo");
						operating = true;
						if (selectedPositions != null)
							Collections.sort(selectedPositions, new IntAscComparator());
						List<Map<String, Object>> moveOutList = new ArrayList<Map<String, Object>>();
						for (int i=0; selectedPositions!=null && i<selectedPositions.size(); i++)
						{
							int pos = selectedPositions.get(i).intValue();
							moveOutList.add(videoInfos.get(pos));
						}
						try
						{
							// The restore tip info is set and shown before the restore starts.
							// Message 4 turns the tip off again if the restore fails.
							AppUtils.setRestoreTipInfo(null, self.getString(R.string.private_video));
							AppUtils.setShowRestoreTip(true);
							cryptoManager.restoreFiles(RecordMapper.toRecords(Integer.valueOf(1), 
									Integer.valueOf(_privacy ? 1 : 0), 
											moveOutList),
											null,
											progressCallback);
						}
						catch (FileOperationException e)
						{
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 4;
							msg.obj = e.getErrorCode();
							progressHandler.sendMessage(msg);
						}
						sendRefreshMessage();
						operating = false;
					}
				}.start();
			}

		});
	}

	/**
	 * Sums File.length of each selected Track's path, so a missing file adds 0.
	 */
	private long calculateSelectedSize()
	{
		long totalSize = 0;
		for (int i=0; i<selectedPositions.size(); i++)
		{
			int pos = selectedPositions.get(i).intValue();
			Track track = (Track)videoAdapter.getItem(pos);
			String path = track.getTitle();
			File file = new File(path);
			totalSize += file.length();
		}
		return totalSize;
	}

	private void setupDeleteButton()
	{
		updateButtonState(deleteButton);
		deleteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The confirmation text includes the number of videos selected at the moment of
				// the tap.
				deleteDialog.setMessage(getString(R.string.del_secrecy_photo_message_num, selectedPositions.size()));
				deleteDialog.show();
			};
		});
	}

	/**
	 * With nothing selected, the button is disabled and each child of a FrameLayout is dimmed to
	 * 0.3 alpha. Otherwise it is enabled at full alpha. Other view types only change their enabled
	 * state.
	 */
	private void updateButtonState(View button)
	{
		int n = selectedPositions.size();
		if (n == 0)
		{
			button.setEnabled(false);
			if (button instanceof FrameLayout)
			{
				int childCount = ((FrameLayout)button).getChildCount();
				for(int i=0; i<childCount; i++)
				{
					((FrameLayout)button).getChildAt(i).setAlpha(0.3f);
				}
			}
		}
		else
		{
			button.setEnabled(true);
			if (button instanceof FrameLayout)
			{
				int childCount = ((FrameLayout)button).getChildCount();
				for(int i=0; i<childCount; i++)
				{
					((FrameLayout)button).getChildAt(i).setAlpha(1.0f);
				}
			}
		}
	}

	private void setupEditButton()
	{
		updateAddContainer();
		editVideoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (refreshing)
				{
					Toast.makeText(self, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
					return;
				}
				// Edit mode is entered only when there are rows, and it starts with nothing
				// selected.
				if (videoAdapter.getCount() > 0)
				{
					enterBatchEditMode();
					videoAdapter.setSelectionMode(true);
					setEditVisible(true);
				}
			}
		});
	}

	/**
	 * The edit bar and the add/edit container take turns in the same place, so exactly one of them
	 * is shown.
	 */
	private void setEditVisible(boolean visible)
	{
		if (visible)
		{
			editLayout.setVisibility(View.VISIBLE);
			containerView.setVisibility(View.GONE);
		}
		else
		{
			editLayout.setVisibility(View.GONE);
			containerView.setVisibility(View.VISIBLE);
		}
	}

	private void updateAddContainer()
	{
		// A missing adapter counts as an empty list. Without videos only the plain add bar is
		// offered.
		if (videoAdapter == null || videoAdapter.getCount() == 0)
		{
			addContainer.setVisibility(View.VISIBLE);
			editAddContainer.setVisibility(View.GONE);
		}
		else
		{
			addContainer.setVisibility(View.GONE);
			editAddContainer.setVisibility(View.VISIBLE);
		}
	}

	private void updateEmptyState()
	{
		// Shows the empty placeholder instead of the list when there are no rows.
		if (videoAdapter.getCount() == 0)
		{
			nullVideoView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			nullVideoView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			videoAdapter.notifyDataSetChanged();
		}
	}

	private void setupAddButtons()
	{
		// Both add buttons open the same picker with request code 0. The list reloads through
		// onStart when this activity comes back.
		addVideoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if (refreshing)
				{
					Toast.makeText(self, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(self, AddVideoActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		addToPrivacyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if (refreshing)
				{
					Toast.makeText(self, getString(R.string.video_photo_refreshing), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(self, AddVideoActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	private void setupList()
	{
		listView.setAdapter(videoAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
	}

	private void bindViews()
	{
		listView = (ListView)findViewById(R.id.listView);
		containerView = findViewById(R.id.layout_container);
		addVideoButton = (FrameLayout)findViewById(R.id.btnAddVideo);
		addToPrivacyButton = (FrameLayout)findViewById(R.id.btnAddToPrivacy);
		editVideoButton = (FrameLayout)findViewById(R.id.btnEditVideo);
		editAddContainer = (LinearLayout)findViewById(R.id.editaddcontainer);
		addContainer = (LinearLayout)findViewById(R.id.addcontainer);
		editLayout = findViewById(R.id.layout_edit);
		deleteButton = (FrameLayout)findViewById(R.id.btnDeleteVideo);
		moveOutButton = (FrameLayout)findViewById(R.id.btnMoveOutVideo);
		nullVideoView = findViewById(R.id.null_private_video);
		refreshContainer = (LinearLayout) findViewById(R.id.refreshcontainer);
		refreshProgress = (ProgressView) findViewById(R.id.progressrefresh);
		refreshText = (TextView) findViewById(R.id.refreshtext);
	}

	@Override
	protected void onStart()
	{
		// Reloads each time the activity becomes visible, unless a worker is running. In that case
		// the worker's refresh message reloads the list.
		if(!operating)
		{
			loadVideos();
		}

		super.onStart();
	}

	private void loadVideos()
	{
		// Requests the folder rootFolderId with this activity as the callback. The result comes
		// back through onDataLoaded.
		videoLoader.loadDataWithCallback(rootFolderId, 1, true, this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Has three states: hidden, spinner while scanning, and text after the scan while the 750 ms
	 * delay runs.
	 */
	private void setRefreshState(boolean show, boolean animation)
	{
		if (show)
		{
			refreshContainer.setVisibility(View.VISIBLE);
			if (animation)
			{
				refreshProgress.setVisibility(View.VISIBLE);
				refreshText.setVisibility(View.GONE);
			}
			else
			{
				refreshProgress.setVisibility(View.GONE);
				refreshText.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			refreshContainer.setVisibility(View.GONE);
			refreshProgress.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
		}
	}

	protected void enterBatchEditMode()
	{
		// Installs the style and both listeners on the bar. Leaving edit mode undoes this by
		// reconfiguring the bar.
		topBar.setStyle(TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE);
		topBar.setSelectAllVisible(true);
		topBar.setBatchExitListener(cancelEditListener);
		topBar.setBatchListener(batchEditCallback);
	}

	private void exitBatchEditMode()
	{
		// onTitleBarConfigured puts back the custom style and refresh button and clears the refreshing
		// flag.
		onTitleBarConfigured(topBar);
		// The selection is emptied so the next edit starts with no rows checked.
		selectedPositions.clear();
		videoAdapter.setSelectionMode(false);
		setEditVisible(false);
	}

	@Override
	public void onBackPressed()
	{
		// While an operation runs, back only sets the shared cancel state for the worker. While
		// the progress view is unfinished, back is ignored.
		if (encryptView.isRunning())
		{
			OperationHolder.current = OperationState.CANCEL;
			return;
		}
		if (!encryptView.isFinished())
			return;
		TopBarStyle style = topBar.getStyle();
		switch (style)
		{
		// In batch mode back leaves edit mode instead of closing the activity.
		case TOP_BAR_BATCH_EDIT_STYLE:
			exitBatchEditMode();
			updateAddContainer();
			updateEmptyState();
			break;
		default:
			if (encryptView.isFinished())
				super.onBackPressed();
			break;
		}
	}

	@Override
	public void onDataLoaded(List<Map<String, Object>> videolist)
	{
		ArrayList<Track> tracks = new ArrayList<Track>();
		// The list is sorted by size before the tracks are built. This keeps each track's position
		// equal to its index in videoInfos, which the workers rely on.
		videoInfos = videolist;
		if (videoInfos != null)
			Collections.sort(videoInfos, new FileSizeComparator());
		for (int i=0; videoInfos!=null && i<videoInfos.size(); i++)
		{
			Map<String, Object> map = videoInfos.get(i);
			String path = (String)map.get(MediaStoreQuery.filePathKey);
			String title = (String)map.get(MediaStoreQuery.fileNameKey);
			// The map must hold an Integer here, because it is unboxed without a null check.
			int duration = (Integer)map.get(MediaStoreQuery.videoDurationKey);
			// The Track title is the file path. The dash pattern is replaced by setDuration, and
			// setPath stores the display name.
			Track track = new Track(path, "-- : -- : --", "0", "0");
			track.setPath(title);
			track.setDuration(formatDuration(duration));
			tracks.add(track);
		}
		videoAdapter.setData(tracks);
		videoAdapter.notifyDataSetChanged();
		updateEmptyState();
		updateAddContainer();
		// The refresh message checks for an empty list before this reload lands, so edit mode is
		// left and the batch counts are brought up to date here.
		if (videoAdapter.getCount() == 0 && topBar.getStyle() == TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE)
			exitBatchEditMode();
		topBar.updateBatchTitles();
	}

	/**
	 * Splits milliseconds into zero-padded hours, minutes and seconds. For example, 3725000 gives
	 * 1 hour, 125000 ms left makes 2 minutes, and 5000 ms makes 5 seconds, so the result is "01 :
	 * 02 : 05". Hours above 99 keep all their digits.
	 */
	private String formatDuration(int millis)
	{
		String hour = "";
		String minute = "";
		String second = "";
		int hours = millis / (1000 * 60 * 60);
		hour = hours > 9 ? String.valueOf(hours) : String.format("0%1$s", String.valueOf(hours));
		int minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
		minute = minutes > 9 ? String.valueOf(minutes) : String.format("0%1$s", String.valueOf(minutes));
		int seconds = (millis % (1000 * 60)) / 1000;
		second = seconds > 9 ? String.valueOf(seconds) : String.format("0%1$s", String.valueOf(seconds));
		return String.format("%1$s : %2$s : %3$s", hour, minute, second);
	}

	/**
	 * Runs during super.onCreate and again from exitBatchEditMode. Each run stores the bar and its
	 * height, inflates a fresh custom view and attaches a new refresh listener to its button.
	 */
	@Override
	protected void onTitleBarConfigured(TopBar topBar)
	{
		super.onTitleBarConfigured(topBar);
		this.topBar = topBar;
		topBarHeight = topBar.getHeight();
		topBar.setStyle(TopBarStyle.TOP_BAR_CUSTOM_STYLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		View customView = inflater.inflate(R.layout.photoshow_topbar, null);
		topBar.setCustomView(customView);

		// Reset here, so leaving edit mode also ends any pending refreshing state.
		refreshing = false;

		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getString(R.string.private_video));

		refreshButton = (ImageView)findViewById(R.id.topbarphoto_refreshbtn);
		refreshButton.setOnClickListener(new RefreshClickListener());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Asks FileEncryptionManager to clean up its temporary files once the activity is
		// destroyed.
		FileEncryptionManager.getInstance().cleanupTmpFiles();
	}

}
