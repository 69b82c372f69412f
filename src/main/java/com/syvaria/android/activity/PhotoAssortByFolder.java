/*
 * Lists the device's image folders from the media store with each folder's name, photo count and
 * first photo as a thumbnail. Tapping a row opens MediaPhotoBrowserActivity for that folder,
 * passing along the target folder name and ID this activity received. The list is queried in
 * onCreate and again in onRestart, so counts update after returning from the browser. A result
 * with ResultStatus "1" and RESULT_OK closes this activity as well.
 */
package com.syvaria.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.android.imageloader.core.DisplayOptions;
import com.syvaria.android.imageloader.core.ImageLoader;
import com.syvaria.android.imageloader.core.assist.ImageSize;
import com.syvaria.android.imageloader.core.assist.ScaleType;
import com.syvaria.android.common.app.CommonActivity;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.model.MediaStoreQuery;
import com.ixralor.syvaria.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class PhotoAssortByFolder  extends CommonActivity{//本地照片界面
  private ListView listView;//文件夹列表
  private Context context;
        
  private String insertFolderName;//向私密空间插入的指定文件夹名
  private int insertFolderId;
  private List<Map<String, Object>> folders;
  
  private FolderAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      setTopBarEnabled(true);
      
      context = this;
      
      Bundle bundle = this.getIntent().getExtras();   
      insertFolderName = bundle.getString("InsertFolderName");
      insertFolderId = bundle.getInt("InsertFolderID");
      
      // The body layout is inflated in onTitleBarConfigured, which must already have run for this
      // lookup to find the list.
      listView = (ListView) findViewById(R.id.photoListView);
      // The query runs on the UI thread; the fourth argument is true here, whereas the browser
      // passes false with a folder name.
      folders = MediaStoreQuery.getFolderList(context, MediaStoreQuery.MediaType.IMAGE, false, true, null);
      adapter = new FolderAdapter(context, folders);
      listView.setAdapter(adapter);
  }
  
  @Override
  protected void onTitleBarConfigured(TopBar topBar) {
    super.onTitleBarConfigured(topBar);
    topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_NOTMAL_STYLE);
    topBar.setTitle(getString(R.string.local_photos));
    
    int topBarHeight = topBar.getHeight();
    // The padding keeps the list from sitting under the top bar.
    inflateBodyLayout(R.layout.activity_photoassort).setPadding(0, topBarHeight, 0, 0);
  }

  @Override
  protected void onRestart() {
      // Re-queries before super.onRestart, so the list shows updated folders and counts when the
      // user comes back from the browser.
      reloadFolders();
      super.onRestart();
  }
  
  
  private void reloadFolders() {
    folders = MediaStoreQuery.getFolderList(context, MediaStoreQuery.MediaType.IMAGE, false, true, null);
    adapter.setFolders(folders);
    adapter.notifyDataSetChanged();
  }
    
  @Override
  protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
    // A null data intent is ignored. The request code is not checked, so only ResultStatus and
    // resultCode decide whether this activity closes.
    if (data != null) {
      String resultStatus = data.getStringExtra("ResultStatus");
      if (resultStatus != null && resultStatus.equals("1")
          && resultCode == RESULT_OK) {// 导入操作成功
        finish();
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
  
  
  private class FolderAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> folders;
    
    private DisplayOptions displayOptions;
    
    public FolderAdapter(Context context, List<Map<String, Object>> folders) {
        this.context = context;
        this.folders = folders;
        
        // Caches thumbnails in memory and on disk and decodes them as RGB_565, which uses two
        // bytes per pixel instead of four. Views are cleared before each load and show a plain
        // colour while loading.
        displayOptions = new DisplayOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .resetViewBeforeLoading(true)
        .considerExifParams(true)
        .displayer(null)
        .imageScaleType(ScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnLoading(R.color.default_photo_color)
        .build();
    }
    
    public void setFolders(List<Map<String, Object>> folders) {
      this.folders = folders;
    }
      
    @Override
    public int getCount() {
      int count = 0;
      if (folders != null) {
        count = folders.size();
      }
        return count;
    }

    @Override
    public Object getItem(int position) {
      Map<String, Object> folder;
      if (folders != null) {
        folder = folders.get(position);
        return folder;
      }
      return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      FolderViewHolder holder = null;

      // Rows are recycled: a new view is inflated only when none is offered, and its holder is
      // kept in the tag for later reuse.
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.activity_photoassort_item, null);
        holder = new FolderViewHolder();
        
        holder.icon = (ImageView) convertView.findViewById(R.id.folder_icon);
        holder.nameText = (TextView) convertView.findViewById(R.id.folder_name_text);
        holder.countText = (TextView) convertView.findViewById(R.id.folder_photonum);
        
        convertView.setTag(holder);
      } else {
        holder = (FolderViewHolder) convertView.getTag();
      }
      
      Map<String, Object> folder = (Map<String, Object>) getItem(position);
      String folderName = (String) folder.get(MediaStoreQuery.folderNameKey);
      holder.nameText.setText(folderName);
      
      // Each folder map holds its photo list under folderListKey; a missing list counts as 0
      // photos.
      List<Map<String, Object>> files = (List<Map<String, Object>>) folder.get(MediaStoreQuery.folderListKey);
      int count = 0;
      if (files == null) {
        count = 0;
      } else {
        count = files.size();
      }
      holder.countText.setText("" + count);
      
      if (count != 0) {
        String firstPhotoPath = (String) files.get(0).get(MediaStoreQuery.filePathKey);
        holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(URLDecoder.decode(Uri.fromFile(new File(firstPhotoPath)).toString()),
            holder.icon, displayOptions, new ImageSize(270, 270));
      } else {
        
        // An empty folder shows a fixed placeholder image instead of a thumbnail.
        holder.icon.setImageResource(R.drawable.private_null_photo);
      }
      
      
      // A new listener is set on each bind because recycled views otherwise keep the previous
      // row's folder name.
      convertView.setOnClickListener(new FolderClickListener(folderName));//点击事件
      
      return convertView;
    }
    
    private class FolderClickListener implements View.OnClickListener {
      private String folderName;
      
      public FolderClickListener(String folderName) {
        this.folderName = folderName;
      }
      public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("SelectFolderName",folderName);
        bundle.putString("InsertFolderName", insertFolderName);
        bundle.putInt("InsertFolderID", insertFolderId);
        intent.putExtras(bundle);
        intent.setClass(PhotoAssortByFolder.this, MediaPhotoBrowserActivity.class);
        // Request code 1 asks for the browser's result, which onActivityResult reads.
        PhotoAssortByFolder.this.startActivityForResult(intent, 1);
      }
    }
    
    class FolderViewHolder {
      public ImageView icon;
      public TextView nameText;
      public TextView countText;
    }
  }
}
