/*
 * Backs a four-column photo grid with a list of maps, each holding a file path and a Boolean check
 * flag under MediaStoreQuery keys. Each bind sizes the cell, restores its check mark, and starts a
 * thumbnail load only when the path changed. Loads go through ImageLoader, or through a
 * ThumbnailLoadTask for paths under the app directory. Outside selection mode a tap opens
 * ImageShowActivity. In selection mode taps toggle the flags, and the handler receives 2001 for
 * every toggle and 2000 after a long press selects an item.
 */
package com.syvaria.android.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvaria.android.activity.ImageShowActivity;
import com.syvaria.android.imageloader.core.DisplayOptions;
import com.syvaria.android.imageloader.core.ImageLoader;
import com.syvaria.android.imageloader.core.assist.ImageSize;
import com.syvaria.android.imageloader.core.assist.ScaleType;
import com.syvaria.android.imageloader.core.display.Displayer;
import com.syvaria.android.mapper.AppRuntime;
import com.syvaria.android.model.crypto.FileEncryptionManager;
import com.syvaria.android.model.crypto.StorageConstants;
import com.ixralor.syvaria.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoGridAdapter extends BaseAdapter {
	/**
	 * Bundle keys for the extras that openPhoto passes to ImageShowActivity.
	 */
	public static String PHOTO_PATH_KEY = "photopath";
	public static String CURRENT_NUM_KEY = "currentnum";
	public static String FILES_LIST_KEY = "fileslist";
	public static String FOLDER_NAME_KEY = "foldername";
	public static String FOLDER_ID_KEY = "folderid";
	
	/**
	 * Each cell's side is the parent width divided by this count.
	 */
	private int columnCount = 4;
	private Context context;
	/**
	 * Every map must hold a Boolean under fileCheckKey and a String under filePathKey. The flag is
	 * unboxed when an item is bound or toggled, so a missing flag throws.
	 */
	private List<Map<String, Object>> items;
	private Handler handler;
	/**
	 * Controls whether check marks are shown and whether taps toggle a photo instead of opening
	 * it.
	 */
	private Boolean selectionMode = false;
	private String folderName;
	private int folderId;
	private DisplayOptions displayOptions;

	public PhotoGridAdapter(Context context, List<Map<String, Object>> items, Handler handler, String folderName, int folderId) {
		super();
		this.context = context;
		this.selectionMode = false;
		this.items = items;
		this.handler = handler;
		this.folderName = folderName;
		this.folderId = folderId;
		// Images are cached in memory and on disk, decoded as RGB_565, and shown over a
		// placeholder colour while loading.
		displayOptions = new DisplayOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .resetViewBeforeLoading(true)
        .considerExifParams(true)
        .displayer((Displayer) null)
        .imageScaleType(ScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnLoading(R.color.default_photo_color)
        .build();
	}

	@Override
	public int getCount() {
		if (items != null)
			return items.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (items != null)
			return items.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Example: a parent 1080 px wide gives square cells of 270 px.
		int boundary = parent.getWidth()/columnCount;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_gridviewitem, null);
			holder = new ViewHolder();
			holder.thumbView = (ImageView) convertView.findViewById(R.id.img_view);
			holder.checkView = (ImageView) convertView.findViewById(R.id.select);
			// The size is applied to both new and recycled cells, because the parent width can
			// differ between binds.
			holder.thumbView.getLayoutParams().width = boundary;
			holder.thumbView.getLayoutParams().height = boundary;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.thumbView.getLayoutParams().width = boundary;
			holder.thumbView.getLayoutParams().height = boundary;
		}
		
		// The check state and visibility are set on every bind, because a recycled cell still
		// shows its previous item's mark.
		setCheckState(holder.checkView, (Boolean)((Map<String, Object>) getItem(position)).get(MediaStoreQuery.fileCheckKey));
		setCheckVisible(holder.checkView, selectionMode);

		String path = (String)((Map<String, Object>) getItem(position)).get(MediaStoreQuery.filePathKey);
		// A cell already showing this path keeps its image, which avoids reloading while
		// scrolling.
		if (holder.loadedPath == null 
				|| !holder.loadedPath.equals(path)) {
			holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Files under the app directory go through loadThumbnail and FileEncryptionManager.
			// While AppRuntime reports exiting, they go through ImageLoader like any other path.
			if(path.startsWith(StorageConstants.APP_DIR)){
				if(AppRuntime.isExiting()) {
					// Turns the path into a percent-decoded file URI and requests a 270 by 270
					// decode.
					ImageLoader.getInstance().displayImage(URLDecoder.decode(Uri.fromFile(new File(path)).toString()),  holder.thumbView, displayOptions, new ImageSize(270, 270));
				} else {
					loadThumbnail(holder.thumbView, path);
				}
			} else {
				ImageLoader.getInstance().displayImage(URLDecoder.decode(Uri.fromFile(new File(path)).toString()),  holder.thumbView, displayOptions, new ImageSize(270, 270));
			}
			// The path is recorded as soon as the load starts, not when it finishes; the thumb view
			// carries it too, so a thumbnail task started for an earlier path leaves the cell alone.
			holder.loadedPath = path;
			// The thumbnail task compares this tag with its own path before setting its result.
			holder.thumbView.setTag(path);
		}
		// New listeners are made on every bind, so they capture this item's current position and
		// path.
		holder.checkView.setOnClickListener(new CheckClickListener(position));
		convertView.setOnClickListener(new ItemClickListener(path, position, holder.checkView));
		convertView.setOnLongClickListener(new ItemLongClickListener(position, holder.checkView));

		return convertView;
	}

	private class ItemClickListener implements View.OnClickListener {
		private String path = "";
		private int position = 0;
		private ImageView checkView = null;

		public ItemClickListener(String path, int position, ImageView checkView) {
			super();
			this.path = path;
			this.position = position;
			this.checkView = checkView;
		}

		@Override
		public void onClick(View v) {
			if (selectionMode) {
				toggleItemSelection(position, checkView);
			} else {
				openPhoto(path, position);
			}
		}

	}

	private class ItemLongClickListener implements View.OnLongClickListener {
		private int position = 0;
		private ImageView checkView = null;

		public ItemLongClickListener(int position, ImageView checkView) {
			super();
			this.position = position;
			this.checkView = checkView;
		}

		@Override
		public boolean onLongClick(View v) {
			if (selectionMode) {
				// A long press only starts a selection outside selection mode. It toggles this
				// item, and message 2000 is sent after the 2001 that the toggle sends.
				return false;
			}
			toggleItemSelection(position, checkView);
			handler.sendEmptyMessage(2000);
			return false;
		}

	}

	private class CheckClickListener implements View.OnClickListener {
		
		private int position = 0;

		public CheckClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The check icon toggles its item directly. Outside selection mode the icon is GONE
			// and cannot be tapped.
			toggleItemSelection(this.position, (ImageView)v);
		}
	}

	private void toggleItemSelection(int position, ImageView checkView) {
		// Ignores positions that no longer exist, for example a listener kept from before the list
		// shrank.
		if(position < 0 || position >=this.getCount()){
			return;
		}
		// Flips both the stored flag and the icon together, so the map and the view stay in step.
		if((Boolean) ((Map<String, Object>) getItem(position)).get(MediaStoreQuery.fileCheckKey)){
			checkView.setBackgroundResource(R.drawable.btn_privacy_check_off);
			((Map<String, Object>) getItem(position)).put(MediaStoreQuery.fileCheckKey, false);
		}else{
			checkView.setBackgroundResource(R.drawable.btn_privacy_check_on);
			((Map<String, Object>) getItem(position)).put(MediaStoreQuery.fileCheckKey, true);
		}
		handler.sendEmptyMessage(2001);
	}
	
	private void setCheckVisible(View checkView, boolean visible){
		if(visible){
			checkView.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so the hidden check icon takes no space in the cell.
			checkView.setVisibility(View.GONE);
		}
	}

	private void setCheckState(ImageView checkView, Boolean checked) {
		if(checked){
			checkView.setBackgroundResource(R.drawable.btn_privacy_check_on);
		}else{
			checkView.setBackgroundResource(R.drawable.btn_privacy_check_off);
		}
	}
	
	static class ViewHolder {
		public ImageView thumbView;
		public ImageView checkView;
		/**
		 * Path of the last load started for this cell. It is compared with the next bound path.
		 */
		public String loadedPath;	
	}

	private void openPhoto(String path, int position) {
		Intent intent = new Intent();
		intent.setClass(context, ImageShowActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString(PHOTO_PATH_KEY, path);
		bundle.putInt(CURRENT_NUM_KEY, position);
		bundle.putString(FOLDER_NAME_KEY, folderName);
		bundle.putInt(FOLDER_ID_KEY, folderId);
		intent.putExtras(bundle);
		
		((Activity) context).startActivityForResult(intent, 0);
	}

	public void toggleSelectionMode() {
		selectionMode = !selectionMode;
		// Rebinds every visible cell so its check icon is shown or hidden. The check flags
		// themselves are left as they are.
		notifyDataSetChanged();
	}
	
	public List<Map<String, Object>> getSelectedItems(){
		List<Map<String, Object>> selectedItems = new ArrayList<Map<String, Object>>();
		if(items != null){
			for(int i=0; i<items.size(); i++){
				if((Boolean) ((Map<String, Object>) getItem(i)).get(MediaStoreQuery.fileCheckKey)){
					// The adapter's own maps are returned, not copies, so changing one changes the
					// grid's data.
					selectedItems.add((Map<String, Object>) getItem(i));
				}
			}
		}
		return selectedItems;
	}
	
	public void selectAll(boolean check){
		if(items != null){
			// No notifyDataSetChanged is called here, so the caller must refresh the grid to show
			// the new marks. setItems behaves the same way.
			for(int i=0; i<items.size(); i++){
				((Map<String, Object>) getItem(i)).put(MediaStoreQuery.fileCheckKey, check);
			}
		}
	}
	
	public void setItems(List<Map<String, Object>> items){
		this.items = items;
	}
	
	 /**
	  * Decodes a thumbnail off the main thread; onPostExecute then sets it on the main thread,
	  * unless the view has since been bound to another path.
	  */
	 class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap>{

		    String path;

		    ImageView target;

		    public ThumbnailLoadTask(ImageView target) {
		        super();
		        this.target = target;
		    }

		    protected void showBitmap(Bitmap bmp) {
		        target.setImageBitmap(bmp);
		    }

		    protected Bitmap decodeThumbnail(String... params) {
		    	// The path is recorded in the background call, so onPostExecute can compare it
		    	// afterwards.
		    	this.path = params[0];
		        File source = new File(path);
		        return FileEncryptionManager.getInstance().getThumbnail(source);
		    }

		    @Override
		    protected Bitmap doInBackground(String... params) {
		        return decodeThumbnail(params);
		    }

		    @Override
		    protected void onPostExecute(Bitmap result) {
		        // Drops stale results. Example: a cell recycled from path A to path B has tag B,
		        // so a finished task for A does not overwrite it.
		        if (path.equals(target.getTag())) {
		            showBitmap(result);
		        }
		    }
	    }
	 
	private void loadThumbnail(ImageView photo, String path) {
		    new ThumbnailLoadTask(photo).execute(path);
	}
	
}
