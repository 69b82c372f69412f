/*
 * Shows the device's videos in a selectable grid and passes the chosen ones to the model layer's
 * addFiles while a progress dialog is shown. onStart queries the media store and keeps only files
 * with a known video type. It sorts them by size and fills VideoGridAdapter, and a background
 * thread then fills in each duration. Grid clicks and the top bar's select-all and clear actions
 * edit selectPositions, whose values index both videoData and the adapter's items. The add button
 * hands a copy of that selection to a worker thread. Progress, errors and the final reset come
 * back as messages to progressHandler, which drives EncryptView and closes the activity 2.5
 * seconds after the reset.
 */
package com.syvaria.android.activity;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.android.ActionTracker;
import com.syvaria.android.Logger;
import com.syvaria.android.common.app.CommonActivity;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.common.view.progress.EncryptView;
import com.syvaria.android.imageloader.core.DisplayOptions;
import com.syvaria.android.imageloader.core.ImageLoader;
import com.syvaria.android.imageloader.core.assist.ScaleType;
import com.syvaria.android.mapper.Analytics;
import com.syvaria.android.mapper.FileInfoHelper;
import com.syvaria.android.mapper.FileTypeChecker;
import com.syvaria.android.model.MediaStoreQuery;
import com.syvaria.android.model.RecordMapper;
import com.syvaria.android.model.error.ErrorCode;
import com.syvaria.android.model.error.ErrorMessageMapper;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.factory.ModelFactory;
import com.syvaria.android.model.entity.Track;
import com.syvaria.android.model.constant.OperationHolder;
import com.syvaria.android.model.listener.ProgressListener;
import com.ixralor.syvaria.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AddVideoActivity extends CommonActivity {
	private FrameLayout btnAddToPrivacy;
	
	private GridView			gridView;
	private VideoGridAdapter	adapter;
	/**
	 * Grid positions the user has checked, in click order; shared by the grid click listener, the
	 * top bar actions, the add button and the view holders.
	 */
	private ArrayList<Integer>	selectPositions;

	private AddVideoActivity	mActivity;
	/**
	 * Filtered and size-sorted media-store rows; row i here matches adapter item i, since
	 * loadVideos builds both lists in the same order.
	 */
	private List<Map<String, Object>>		videoData	= new ArrayList<Map<String, Object>>();
	private BackClickListener	backClickListener;
	private TopBar					topBar;
	private int						topBarHeight;
	/**
	 * topBarHeight is set in onTitleBarConfigured, inside super.onCreate; onCreate pads the content view
	 * with it.
	 */
	private SelectionActionListener	actionsListener;
	private TextView buttontitle;

	// handler
	private final int	MSG_PROGRESS		= 0x00;
	private final int	MSG_RESET			= 0x01;
	private final int	MSG_ERROR			= 0x03;
	private final int	MSG_ERROR_RES_ID	= 0x04;

	/**
	 * Obtained on the worker thread when an add starts, and finished by the delayed run that
	 * follows MSG_RESET.
	 */
	ActionTracker tagger;
	
	/**
	 * True while the worker thread is adding files; onStart skips reloading then, so the selected
	 * positions keep pointing at the same rows.
	 */
	private boolean encrypting = false;
	private EncryptView encryptView;
	/**
	 * initFields sets this to true, so the records are built with 1 in this slot.
	 */
	private boolean deleteOriginal = false;
	
	/**
	 * Running total of bytes reported for the current add and shown as the dialog's progress;
	 * rollback deltas subtract from it and MSG_RESET sets it back to 0.
	 */
	private long processedBytes = 0;
	
	private Handler progressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case MSG_PROGRESS :
					// A rollback sends a negative delta, so the total can fall back toward 0.
					long handledSize = (Long)msg.obj;
					processedBytes += handledSize;
					encryptView.setProgressValue(processedBytes);
					break;
				case MSG_RESET :
					// The selection is cleared only after the worker's last message; the 2500 ms
					// delay keeps the dialog's final state on screen before the activity closes.
					selectPositions.clear();
					processedBytes = 0;
					finishDelayed();
					break;
				case MSG_ERROR :
					// Turns the exception's error code into a string resource and ends the dialog
					// with that text.
					int resId = ErrorMessageMapper.getMessageResId((ErrorCode)msg.obj);
					encryptView.finishWithText(resId);
					break;
				case MSG_ERROR_RES_ID :
					encryptView.finishWithText(msg.arg1);
					break;
			}
		}
		
		private void finishDelayed(){
			progressHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					tagger.finish();
					finish();
				}
			}, 2500);
		}
	};
	
	/**
	 * Called by the worker after addFiles returns or throws; it goes through the same handler
	 * queue as MSG_ERROR, so an error text is handled before the reset.
	 */
	private void scheduleReset(){
		Message msg = Message.obtain();
		msg.what = MSG_RESET;
		
		progressHandler.sendMessage(msg);
	}

	private ProgressListener	progressCallback	= new ProgressListener() {
		@Override
		public void onProgress(Long length) {
			// During a rollback the bytes already reported are taken back from the counter through a
			// negative MSG_PROGRESS; the failure text is shown once ROLLBACK_END arrives.
			if (OperationHolder.current.ordinal() == OperationHolder.OperationState.ROLLBACK_BEGIN.ordinal()) {
				progressHandler.obtainMessage(MSG_PROGRESS, -length).sendToTarget();
				return;
			}
			else if (OperationHolder.current.ordinal() == OperationHolder.OperationState.ROLLBACK_END.ordinal()) {
				Message msg = new Message();
				msg.what = MSG_ERROR_RES_ID;
				msg.arg1 = R.string.ope_exception_fail;
				
				progressHandler.sendMessage(msg);
				return;
			}
			
			// Outside a rollback the byte count passes through unchanged as a Long in obj, which
			// MSG_PROGRESS unboxes and adds to processedBytes.
			Message msg = new Message();
			msg.what = MSG_PROGRESS;
			msg.obj = length;
			
			progressHandler.sendMessage(msg);
		}
	};

	@Override
	public void onBackPressed() {
		// While the task runs, back only requests a cancel through OperationHolder and is
		// consumed; while the dialog is not finished it is ignored.
		if(encryptView.isRunning()){
			OperationHolder.current = OperationHolder.OperationState.CANCEL;
			return;
		} else if (!encryptView.isFinished())
			return;

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTopBarEnabled(true);// need topBar
		View view = inflateBodyLayout(R.layout.activity_video_select_move_in);
		view.setPadding(0, topBarHeight, 0, 0);
		
		//create view helper for progress dialog
		initFields();
		// These must come after initFields: setupGrid attaches the adapter and updateAddButton
		// reads selectPositions, both created there, and setUp needs the views bound here.
		bindViews();
		setUp();
	}

	@Override
	protected void onTitleBarConfigured(TopBar topBar) {
		super.onTitleBarConfigured(topBar);
		this.topBar = topBar;
		topBarHeight = topBar.getHeight();
		this.topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE);
		this.topBar.setSelectAllVisible(true);
	}
	
	/**
	 * loadVideos runs before super.onStart but after onCreate, so topBar, emptyHint and the
	 * adapter already exist when it uses them.
	 */
	@Override
	protected void onStart() {
		// reload only while no encryption is running
		if(!encrypting)
			loadVideos();
		
		super.onStart();
	}
	
	/**
	 * Lets the duration thread ask for a redraw; notifyDataSetChanged then runs on the thread that
	 * created this handler.
	 */
	private Handler	refreshHandler	= new Handler() {
		public void handleMessage(android.os.Message msg) {
			adapter.notifyDataSetChanged();
		};
	};

	private TextView emptyHint = null;
	
	private void bindViews() {
		gridView = (GridView) findViewById(R.id.gridView);
		// A transparent selector, so a tap shows no highlight and the check image alone marks a
		// selection.
		gridView.setSelector(new ColorDrawable(0));
		btnAddToPrivacy = (FrameLayout) findViewById(R.id.btnAddToPrivacy);
		buttontitle = (TextView) findViewById(R.id.buttontitle);
		buttontitle.setText(getString(R.string.add_secrecy_video));
		emptyHint = (TextView) findViewById(R.id.contentshowinfo_add);
	}
	private void initFields() {
		mActivity = this;
		encryptView = new EncryptView(this);
		selectPositions = new ArrayList<Integer>();
		adapter = new VideoGridAdapter();
		backClickListener = new BackClickListener();
		actionsListener = new SelectionActionListener();

		deleteOriginal = true;
	}

	private void loadVideos(){
		ArrayList<Track> videos = new ArrayList<Track>();
		// This local list shadows the field; rows whose path extension maps to no video MIME type
		// are dropped.
		List<Map<String, Object>> videoData = MediaStoreQuery.queryMedia(mActivity, MediaStoreQuery.MediaType.VIDEO, false);
		this.videoData = new ArrayList<Map<String,Object>>();
		// keep only files with a supported extension
		for(int i=0; videoData != null && i<videoData.size(); ++i){
			Map<String, Object> item = videoData.get(i);
			String path = (String) item.get(MediaStoreQuery.filePathKey);
			if(FileTypeChecker.getVideoMimeType(FileInfoHelper.getInstance().getExtension(path)) != null)
				this.videoData.add(item);
		}
		
		// Smallest file first; FileSizeComparator reads both lengths from disk on every
		// comparison.
		if(this.videoData != null)
			Collections.sort(this.videoData, new FileSizeComparator());

		for (int i = 0; this.videoData != null && i < this.videoData.size(); i++) {
			String path = (String) this.videoData.get(i).get(MediaStoreQuery.filePathKey);
			String title = (String) this.videoData.get(i).get(MediaStoreQuery.fileNameKey);
			// The duration starts as a placeholder, which the background thread below replaces.
			Track item = new Track(title, "-- : -- : --", "0", "0");
			item.setPath(path);
			videos.add(item);
		}
		// push data to adapter
		if (adapter != null) {
			adapter.setItems(videos);
			adapter.notifyDataSetChanged();
		}
		
		if(adapter != null && adapter.getCount() != 0)
			emptyHint.setVisibility(View.INVISIBLE);
		else
			emptyHint.setVisibility(View.VISIBLE);
		
		// refresh the top bar
		topBar.updateBatchTitles();
		
		// read the durations in the background
		new Thread() {
			public void run() {
				// Each file gets its own retriever, released in finally; if a duration can't be
				// read or parsed, for instance when extractMetadata returns null and parseInt
				// throws, that file keeps its placeholder and the loop goes on.
				for (int i = 0; i < adapter.items.size(); i++) {
					String path = adapter.items.get(i).getPath();
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					try {
						mmr.setDataSource(path);
						int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
						String mDuration = formatDuration(duration);
						adapter.items.get(i).setDuration(mDuration);
						// Requests one redraw for each file whose duration was read.
						refreshHandler.sendEmptyMessage(0);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					finally
					{
						try {
							mmr.release();
						}
						catch (Exception runtimeException) {
							runtimeException.printStackTrace();
						}
					}
				}
				super.run();
			};
		}.start();
	}

	/**
	 * Converts milliseconds to "HH : MM : SS"; for example, 3725000 gives 1 hour, (3725000 %
	 * 3600000) / 60000 = 2 minutes and (3725000 % 60000) / 1000 = 5 seconds, so "01 : 02 : 05".
	 */
	private String formatDuration(int mDuration) {
		long durationHour = mDuration / (1000 * 60 * 60);
		String hours, minutes, seconds;
		if (durationHour > 9) {
			hours = String.valueOf(durationHour);
		}
		else {
			// Single digits get a leading zero, so 7 becomes "07"; values above 9 are used as they
			// are.
			hours = String.format("0%1$s", String.valueOf(durationHour));
		}
		long durationMinute = (mDuration % (1000 * 60 * 60)) / (1000 * 60);
		if (durationMinute > 9) {
			minutes = String.valueOf(durationMinute);
		}
		else {
			minutes = String.format("0%1$s", String.valueOf(durationMinute));

		}
		long durationSecond = (mDuration % (1000 * 60)) / 1000;
		if (durationSecond > 9) {
			seconds = String.valueOf(durationSecond);
		}
		else {
			seconds = String.format("0%1$s", String.valueOf(durationSecond));
		}

		return String.format("%1$s : %2$s : %3$s", hours, minutes, seconds);
	}

	/* prepare to work */
	private void setUp() {
		setupGrid();
		setupAddButton();

		setupListeners();
	}

	private void setupListeners() {
		topBar.setBatchExitListener(backClickListener);
		topBar.setBatchListener(actionsListener);
	}

	private void setupAddButton() {
		updateAddButton();
		btnAddToPrivacy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (isFinishing()) {
					return;
				}
				
				encrypting = false;
				
				//show progress dialog
				String encryptText = getString(R.string.add_secrecy_ok);
				encryptView.showWithTitle(encryptText);
				
				//set the progress value;
				long maxValue = computeSelectedSize();
				// The bar's maximum is the selected bytes plus 1, so a selection totalling 0 bytes
				// still has a maximum of 1.
				encryptView.setMaxValue(maxValue + 1);
				//start my task
				startEncryption();
				Analytics.onEvent(mActivity, "add_video", null);
			}

			private void startEncryption(){
				// The worker gets its own copy of the selection, taken here on the UI thread, which
				// keeps changing selectPositions.
				final ArrayList<Integer> positions = new ArrayList<Integer>(selectPositions);
				new Thread() {
					@Override
					public void run() {
						tagger = ActionTracker.getInstance();
                    	tagger.start("addVideo");
                    	Logger.debug("add stop tag addVideo");
                    	
                    	encrypting = true;
						if(positions != null)
							Collections.sort(positions, new IndexComparator());
						
						List<Map<String, Object>> selectedData = new ArrayList<Map<String, Object>>();
						for(int i=0; positions != null && i<positions.size(); ++i)
							selectedData.add(videoData.get(positions.get(i)));
						try {
							// Progress arrives through progressCallback; a FileOperationException
							// becomes MSG_ERROR carrying its code, and scheduleReset follows in
							// both cases.
							ModelFactory.create().addFiles(
									RecordMapper.toRecords(1, deleteOriginal ? 1 : 0, selectedData),
									progressCallback
							);
						} catch (FileOperationException exception) {
							exception.printStackTrace();
							
							Message msg = new Message();
							msg.what = MSG_ERROR;
							msg.obj = exception.getErrorCode();
							
							progressHandler.sendMessage(msg);
						}
						
						scheduleReset();
						encrypting = false;
                    	Logger.debug("delete stop tag addVideo");
					}
				}.start();
			}
		});
	}

	/**
	 * @return total size in bytes of the selected videos
	 */
	private long computeSelectedSize() {
		long totalVideo = 0;
		for (int i = 0; i < selectPositions.size(); i++) {
			int position = selectPositions.get(i);
			// Positions with no adapter item are skipped; the sum uses the files' current lengths
			// on disk.
			if (adapter.getItem(position) == null) {
				continue;
			}
			String videoPath = ((Track) adapter.getItem(position)).getPath();
			totalVideo += new File(videoPath).length();
		}
		return totalVideo;
	}

	private void setupGrid() {
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridItemClickListener());
		
		if(adapter != null && adapter.getCount() != 0)
			emptyHint.setVisibility(View.INVISIBLE);
		else
			emptyHint.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * use this adapter to contains data
	 */
	private class VideoGridAdapter extends BaseAdapter {
		/**
		 * Set by loadVideos; the duration thread also reads these tracks and sets their durations
		 * in place.
		 */
		private ArrayList<Track>	items;

		public void setItems(ArrayList<Track> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int i) {
			// Missing or out-of-range items give null instead of throwing; computeSelectedSize
			// relies on this to skip such positions.
			if (items == null)
				return null;
			else if (i >= items.size() || i < 0)
				return null;
			else
				return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.item_video_select_move_in_view, null);
				holder = new ViewHolder();
				holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox1);
				holder.titleText = (TextView) convertView.findViewById(R.id.textView1);
				holder.detailText = (TextView) convertView.findViewById(R.id.textView2);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Storing the position lets updateCheckState look it up in selectPositions when a
			// recycled view is bound to another item.
			holder.position = i;
			holder.bind((Track) getItem(i));
			// Runs again on every bind, so each notifyDataSetChanged after a selection change also
			// refreshes the add button.
			updateAddButton();
			return convertView;
		}

		/*
		 * a wrapper class for viewholder design pattern
		 */
		private class ViewHolder {
			public ImageView	checkBox;
			public ImageView	thumbnail;
			private TextView	titleText;
			private TextView	detailText;
			private int			position;
			// imageloader
			private ImageLoader	imageLoader			= ImageLoader.getInstance();
			// configuration
			private DisplayOptions	displayOptions	= new DisplayOptions.Builder().showImageOnLoading(R.drawable.video_different).showImageForEmptyUri(R.drawable.video_different).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ScaleType.EXACTLY_STRETCHED).build();

			public void bind(final Track video) {
				updateCheckState();
				loadThumbnail(video);
				titleText.setText(video.getTitle());
				detailText.setText(video.getDuration());
			}

			private void updateCheckState() {
				checkBox.setVisibility(View.VISIBLE);
				// indexOf boxes position into an Integer, so this searches the stored values, not
				// the list slots.
				if (selectPositions.indexOf(position) >= 0) {
					checkBox.setBackgroundResource(R.drawable.btn_privacy_check_on);
				}
				else {
					checkBox.setBackgroundResource(R.drawable.btn_privacy_check_off);
				}
			}
			
			private void loadThumbnail(final Track video){
				// post the thumbnail load to the UI thread's queue
				Handler loadImage = new Handler();
				loadImage.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Uri.fromFile percent-encodes characters such as spaces, and
						// URLDecoder.decode turns them back before the loader gets the string.
						Uri uri = Uri.fromFile(new File(video.getPath()));
						thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageLoader.displayImage(URLDecoder.decode(uri.toString()), thumbnail, displayOptions);
					}
				}, 10);
			}
		}
	}

	/**
	 * click the gridview to mark / unmark the item
	 */
	private class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

			// indexOf finds the slot that holds this position; remove(index) then takes the int
			// overload and removes that slot, not a matching value.
			int index = selectPositions.indexOf(position);
			if (index < 0) {
				selectPositions.add(position);
			}
			else {
				selectPositions.remove(index);
			}
			adapter.notifyDataSetChanged();

			topBar.updateBatchTitles();
		}
	}

	/**
	 * Sorts boxed positions in ascending order; subtraction can't overflow here because the
	 * positions are non-negative grid indexes.
	 */
	public class IndexComparator implements Comparator<Object>{
		public int compare(Object arg0, Object arg1)
		{
			int index0 = (Integer)arg0;
			int index1 = (Integer)arg1;
			return index0 - index1;
		}
	}
		
	/**
	 * Orders media rows by the length of the file at their path and returns 1, 0 or -1 from long
	 * comparisons; a 5 MB file against a 2 MB file gives 1.
	 */
	public class FileSizeComparator implements Comparator<Object>{
		public int compare(Object arg0,Object arg1){
			Map<String, Object> map0 = (Map<String, Object>)arg0;
			Map<String, Object> map1 = (Map<String, Object>)arg1;
			
			File f0 = new File((String) map0.get(MediaStoreQuery.filePathKey));
			long s0 =  f0.length();
			
			File f1 = new File((String) map1.get(MediaStoreQuery.filePathKey));
			long s1 = f1.length();
			
			if(s0 > s1)
				return 1;
			else if (s0 == s1)
				return 0;
			else
				return -1;
		}
	}

	/**
	 * Finishes at once, without the running-task checks that onBackPressed makes.
	 */
	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mActivity.finish();
		}
	}

	/**
	 * selectAll adds only the indexes not already present, so selecting all twice still leaves
	 * each index once; both selectAll and clearAll redraw the grid and the top bar titles.
	 */
	private class SelectionActionListener implements TopBar.BatchSelectionListener {

		@Override
		public void selectAll() {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				if (selectPositions.indexOf(i) < 0) {
					selectPositions.add(i);
				}
			}
			adapter.notifyDataSetChanged();
			topBar.updateBatchTitles();
		}

		@Override
		public void clearAll() {
			selectPositions.clear();
			adapter.notifyDataSetChanged();
			topBar.updateBatchTitles();
		}

		@Override
		public int getTotalCount() {
			return adapter.getCount();
		}

		@Override
		public int getSelectedCount() {
			return selectPositions.size();
		}
	}

	/**
	 * With nothing selected the button is disabled and its children are faded to 0.3 alpha; any
	 * selection restores full opacity.
	 */
	private void updateAddButton(){
		if(selectPositions.size() == 0){
			btnAddToPrivacy.setEnabled(false);
			for(int i=0; i<btnAddToPrivacy.getChildCount(); ++i)
				btnAddToPrivacy.getChildAt(i).setAlpha(0.3f); 
		} else {
			btnAddToPrivacy.setEnabled(true);
			for(int i=0; i<btnAddToPrivacy.getChildCount(); ++i)
				btnAddToPrivacy.getChildAt(i).setAlpha(1.0f);
		}
	}
}
