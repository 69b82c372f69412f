/*
 * Shows the photos of one folder full screen in a swipeable pager and lets the user restore, move
 * or delete the photo on screen. onCreate reads the folder and start position from the intent
 * extras, loads the folder's records into photoInfos and builds the paths list, which the activity
 * and PhotoPagerAdapter both read. Swiping updates currentIndex and currentPath, which every
 * action button uses. A successful action calls removeCurrentPhoto to drop the page and fix the
 * title, or closes the screen. Tapping a page toggles the bottom bar, the title bar and the system
 * bars through setFullScreen.
 */
package com.syvaria.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvaria.android.common.app.CommonActivity;
import com.syvaria.android.common.view.TopBar;
import com.syvaria.android.imageloader.core.DisplayOptions;
import com.syvaria.android.imageloader.core.ImageLoader;
import com.syvaria.android.imageloader.core.assist.ScaleType;
import com.syvaria.android.mapper.FileInfoHelper;
import com.syvaria.android.model.CryptoManager;
import com.syvaria.android.model.PhotoGridAdapter;
import com.syvaria.android.model.FolderNames;
import com.syvaria.android.model.GifPhotoView;
import com.syvaria.android.model.MediaStoreQuery;
import com.syvaria.android.model.PhotoShowViewPager;
import com.syvaria.android.model.RecordMapper;
import com.syvaria.android.model.crypto.FileOpener;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.error.ErrorMessageMapper;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.factory.ModelFactory;
import com.ixralor.syvaria.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件描述:相片詳情
 */
public class ImageShowActivity extends CommonActivity {

	/**
	 * Custom pager subclass that hosts one page per entry in paths.
	 */
	private PhotoShowViewPager viewPager;
	/**
	 * Zero-based position of the page on screen. It starts from the intent extra, is updated by
	 * onPageSelected, and is the index removeCurrentPhoto drops.
	 */
	private int currentIndex;
	/**
	 * File path of the page on screen, read by the restore, move and delete listeners. It starts
	 * from the intent extra rather than from paths, and is refreshed from paths on each page
	 * change or removal.
	 */
	private String currentPath;
	/**
	 * Name of the folder being viewed. It is left out of the move dialog's list and compared with
	 * the chosen target in moveToFolder.
	 */
	private String currentFolder;
	/**
	 * Id of the folder whose records are loaded into photoInfos.
	 */
	private int folderId;

	private DisplayOptions imageOptions;
	private Context context;

	private TopBar topBar;
	private int screenWidth, screenHeight;
	/**
	 * True while the title and bottom bars show. It starts false because onTitleBarConfigured
	 * enters full screen, so the first tap shows the bars.
	 */
	private boolean barsVisible = false;

	private PhotoPagerAdapter pagerAdapter = null;

	/**
	 * Same list object the adapter holds, so removing from it here changes the pager's data before
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<String> paths;

	private boolean secrecyMode = false;
	/**
	 * Records as loaded at start. They are never pruned when pages are removed, so positions here
	 * and in paths can drift apart.
	 */
	private List<Map<String, Object>> photoInfos = new ArrayList<>();

	private CryptoManager photoRepository = null;

	/**
	 * Folder picked or created in the move dialog. moveToFolder compares it with currentFolder.
	 */
	private String targetFolder = "";

	/**
	 * Added only when leaving full screen on API 26 and later, where it asks for a light
	 * navigation bar.
	 */
	private static int navFlags = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		View content = inflateBodyLayout(R.layout.activity_photoshow);
		// The body is laid out with no padding so photos can reach the screen edges.
		content.setPadding(0, 0, 0, 0);

		// Pages load with memory and disk caching and with RGB_565 bitmaps, which use two bytes
		// per pixel and no alpha, half the size of ARGB_8888.
		imageOptions = new DisplayOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.considerExifParams(true)
				.displayer(null)
				.imageScaleType(ScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Forced on before any query, so the records, the move dialog's folder list and any new
		// folder all use this mode.
		this.secrecyMode = true;

		// The launching intent must carry extras; the pager opens on the photo given by
		// CURRENT_NUM_KEY.
		Bundle bundle = this.getIntent().getExtras();
		currentPath = bundle.getString(PhotoGridAdapter.PHOTO_PATH_KEY);
		currentIndex = bundle.getInt(PhotoGridAdapter.CURRENT_NUM_KEY);
		currentFolder = bundle.getString(PhotoGridAdapter.FOLDER_NAME_KEY);
		folderId = bundle.getInt(PhotoGridAdapter.FOLDER_ID_KEY);

		// Records are loaded once here. paths keeps their order, so index i of paths names record
		// i until a page is removed.
		photoInfos = RecordMapper.queryRecords(folderId, 0, secrecyMode);
		paths = collectPaths();

		viewPager = (PhotoShowViewPager) this.findViewById(R.id.photoshowviewpager);
		pagerAdapter = new PhotoPagerAdapter(paths);
		viewPager.setAdapter(pagerAdapter);
		// The index from the extras is used as is; ViewPager clamps it to the page range.
		viewPager.setCurrentItem(currentIndex);

		viewPager.setOnPageChangeListener(new PageChangeListener());

		//移除按钮
		FrameLayout btnRemove = findViewById(R.id.btnRemovePhoto);
		btnRemove.setOnClickListener(new RemoveClickListener());

		//移动按钮
		FrameLayout btnMove = findViewById(R.id.btnMovePhoto);
		btnMove.setOnClickListener(new MoveClickListener());

		//删除按钮
		FrameLayout btnDel = findViewById(R.id.btnDelPhoto);
		btnDel.setOnClickListener(new DeleteClickListener());

		// 屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		// The screen size is used only to size GIF pages.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// The repository is needed only once an action button is clicked.
		this.photoRepository = ModelFactory.create();

	}

	/**
	 * @Description 收集所有的路径
	 */
	private ArrayList<String> collectPaths() {
		// One path per record, in record order; a record without the path key adds null.
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < photoInfos.size(); i++) {
			paths.add((String) photoInfos.get(i).get(
					MediaStoreQuery.filePathKey));
		}
		return paths;
	}

	/**
	 * @Description 按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here; other keys, such as volume, get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键

			// Back returns RESULT_OK with no data, the same result the other exits of this screen
			// set.
			setResult(Activity.RESULT_OK, null);
			this.finish();
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the source path of the last record whose path equals the given path, or "" when
	 * none matches. Records with a null path would throw.
	 */
	private String getSourcePath(String path) {

		String sourcePath = "";

		// The path is matched instead of an index because paths shrinks on removal while
		// photoInfos does not.
		for (int i = 0; i < photoInfos.size(); i++) {
			String tempPath = (String) photoInfos.get(i)
					.get(MediaStoreQuery.filePathKey);

			if (tempPath.equals(path)) {
				sourcePath = (String) photoInfos.get(i).get(MediaStoreQuery.fileSourceKey);
			}
		}
		return sourcePath;

	}

	/**
	 * Drops the page at currentIndex from paths and the pager, then shows the page that slid into
	 * that slot, or closes with RESULT_OK when the index is past the new end. Example: with 3
	 * pages at index 1, the size becomes 2 and index 1 now shows the former third photo. At index
	 * 2, 3 > 2, so the screen closes even though two photos remain.
	 */
	private void removeCurrentPhoto() {
		if (currentIndex >= 0 && currentIndex < paths.size()) {
			paths.remove(currentIndex);

			if (pagerAdapter != null) {
				pagerAdapter.setPaths(paths);
				// Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds
				// every page, so the removed one disappears.
				pagerAdapter.notifyDataSetChanged();
			}
		}

		if (currentIndex + 1 > paths.size()) {
			setResult(Activity.RESULT_OK, null);
			this.finish();
		} else {
			viewPager.setCurrentItem(currentIndex);

			// The path is set directly here because the index did not change, so the page-change
			// listener is not relied on to update it.
			this.currentPath = paths.get(currentIndex);

			// The title is one-based: index 1 of 2 remaining pages reads 2/2.
			topBar.setTitle((currentIndex + 1) + "/" + paths.size());

		}
	}

	/**
	 * The bar is kept for later title updates and hiding. Entering full screen here is why
	 * barsVisible starts false.
	 */
	@Override
	protected void onTitleBarConfigured(TopBar topBar) {
		super.onTitleBarConfigured(topBar);

		this.topBar = topBar;

		this.topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_NOTMAL_STYLE);
		this.topBar.setColorStyle(TopBar.ColorStyle.TOP_BAR_APP_STYLE);

		setFullScreen(true);
	}

	/**
	 * 设置全屏模式
	 * 
	 * @param fullscreen 是否全屏
	 */
	private void setFullScreen(boolean fullscreen) {
		int uiOptions;
		// On API 26 and later, full screen uses sticky immersive mode and hides the navigation
		// bar, and leaving it adds the light navigation bar flag. Older versions get only the
		// layout flags in both cases, so their navigation bar is never hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (fullscreen) { // 全面屏模式
				uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			} else { // 退出全面屏模式
				uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				uiOptions |= navFlags;
			}
		} else {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		// The window flag FLAG_FULLSCREEN hides the status bar on every version, and
		// FLAG_LAYOUT_NO_LIMITS lets content extend under the system bars.
		if (fullscreen) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// topBar is assigned in onTitleBarConfigured before this first call, so it is not null here.
			topBar.hide();
			if (viewPager != null) {
				// Photos sit on black in full screen and on white while the bars show.
				viewPager.setBackgroundColor(Color.BLACK);
				viewPager.invalidate();
			}
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			topBar.show();
			if (viewPager != null) {
				viewPager.setBackgroundColor(Color.WHITE);
				viewPager.invalidate();
			}
		}
	}

	/**
	 * @Description 判斷 获取图片类型
	 */
	private boolean isGifFile(String path) {
		// Only the header is read because inJustDecodeBounds is set, so no bitmap is allocated. A
		// file that cannot be decoded leaves outMimeType null and counts as not GIF.
		if (path != null) {
			// 获取图片的类型信息
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			return (options.outMimeType == null ? false
					: (options.outMimeType.equalsIgnoreCase("image/gif") ? true
							: false));
		}
		return false;
	}

	/**
	 * 文件描述:图片分页适配器
	 */
	public class PhotoPagerAdapter extends PagerAdapter {

		/**
		 * The activity's list, replaced only through setPaths.
		 */
		private ArrayList<String> paths;

		public PhotoPagerAdapter(ArrayList<String> paths) {
			this.paths = paths;
		}

		public void setPaths(ArrayList<String> paths) {
			this.paths = paths;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		// 移除页面视图
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 创建页面视图
		@Override
		public Object instantiateItem(ViewGroup container, int position) {


			// FileOpener may map the stored path to another file URI. When it does, both the path
			// checked for GIF and the URI loaded come from it.
			String path = paths.get(position);

			Uri uri = Uri.fromFile(new File(path));

			Uri outUri = FileOpener.toFileUri(path);
			if (outUri != null) {
				path = outUri.getPath();
				uri = outUri;
			}

			// Still images go through the image loader. The URI string is URL-decoded first, so an
			// escape such as %20 produced by Uri.fromFile turns back into a space.
			if (!isGifFile(path)) {
				// 创建一个ImageView
				ImageView view = new ImageView(context);
				ImageLoader.getInstance().displayImage(
						URLDecoder.decode(uri.toString()), view,
						imageOptions);

				view.setOnClickListener(new ImageClickListener());
				// 将ImageView加入到ViewPager中
				container.addView(view);
				return view;
			} else {
				// GIFs are drawn by GifPhotoView at screen size, with a listener that toggles the
				// bars the same way ImageClickListener does.
				GifPhotoView gifView = new GifPhotoView(context, screenWidth,
						screenHeight);
				gifView.setMovieResource(path);
				gifView.setOnClickListener(new BottomBarToggleListener());
				container.addView(gifView);
				return gifView;
			}

		}

		// A page removed from paths must leave the pager, so every page is looked up afresh.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Restores the photo on screen out of this folder, using its data path and the source path
	 * from its record, then drops its page and reports success. On failure, the error code is
	 * mapped to a message and the page stays.
	 */
	private class RemoveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				FileDetail fi = new FileDetail();
				fi.setDataPath(currentPath);
				fi.setSourcePath(getSourcePath(currentPath));

				photoRepository.restoreFile(fi, null, null);

			} catch (FileOperationException e) {
				e.printStackTrace();

				int err = ErrorMessageMapper.getMessageResId(e.getErrorCode());
				Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
				return;
			}
			removeCurrentPhoto();

			// 移除成功
			Toast.makeText(context, R.string.remove_secrecy_photo_success, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Offers the other folders as move targets. The last entry of that list is handled as creating
	 * a new folder, whose name is checked for blank, invalid and duplicate values before the photo
	 * is moved into it.
	 */
	private class MoveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			new AlertDialog.Builder(context)
					.setTitle(R.string.select_photofolder)
					.setItems(
							FolderNames.folderNamesExcluding(currentFolder, 0,
									secrecyMode),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The folder list is rebuilt on each call here, and its last
									// entry is treated as the create-folder choice, not as a
									// folder name.
									if (which != FolderNames.folderNamesExcluding(
											currentFolder, 0, secrecyMode).length - 1) {
										targetFolder = FolderNames
												.folderNamesExcluding(currentFolder, 0,
														secrecyMode)[which];

										int folderIdTarget = RecordMapper
												.getFolderId(0, targetFolder, 0, secrecyMode);

										moveToFolder(folderIdTarget);
									} else {
										AlertDialog.Builder builder = new AlertDialog.Builder(context);
										LayoutInflater factory = LayoutInflater.from(context);
										final View textEntryView = factory.inflate(R.layout.alert_dialog_new_folder, null);

										final EditText folderEdit = (EditText) textEntryView.findViewById(R.id.new_folder_edit);

										// The 150 ms delay lets builder.show below put the dialog
										// up before focus and the soft keyboard are requested.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												folderEdit.requestFocus();
												folderEdit.setFocusable(true);

												InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
												inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
											}
										}, 150);
										builder.setTitle(R.string.new_secrecy_photofolder);
										builder.setView(textEntryView);
										builder.setNegativeButton(R.string.cancel, null);
										builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {

												// Appending "" turns the Editable text into a
												// String.
												String newFolderName = folderEdit
														.getText() + "";

												if (!newFolderName.trim()
														.equals("")) {

													// validate folder name
													if (!FileInfoHelper.isValidFileName(newFolderName)){
														Toast.makeText(ImageShowActivity.this.context, context.getResources().getString(R.string.invalid_folder_name), Toast.LENGTH_SHORT).show();
														return;
													}

													if (!FolderNames.containsFolderName(
															secrecyMode,
															newFolderName
																	.trim(), 0)) {

														try {
															// The folder is created first, then its id is looked
															// up by name so the photo can be moved into it.
															photoRepository
																	.createFolder(new MediaRecord(
																			newFolderName
																					.trim(),
																			0,
																			secrecyMode ? 1
																					: 0,
																			0));
															targetFolder = newFolderName
																	.trim();

															int folderIdTarget = RecordMapper
																	.getFolderId(
																			0,
																			targetFolder,
																			0,
																			secrecyMode);

															moveToFolder(folderIdTarget);

														} catch (FileOperationException e) {
															e.printStackTrace();
															Toast.makeText(context, ErrorMessageMapper.getMessageResId(e.getErrorCode()), Toast.LENGTH_SHORT).show();
															return;
														}
													} else {

														Toast.makeText(
																ImageShowActivity.this.context,
																context.getResources()
																		.getString(
																				R.string.invalid_photofolder_name),
																Toast.LENGTH_SHORT)
																.show();

													}
												} else {
													Toast.makeText(
															ImageShowActivity.this.context,
															context.getResources()
																	.getString(
																			R.string.new_photofolder_null),
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										});
										builder.show();
									}

								}
							}).show();

		}

		/**
		 * If the chosen folder is the one already shown, the screen closes with RESULT_OK and
		 * nothing is moved.
		 */
		private void moveToFolder(int folderIdTarget) {
			if (!targetFolder.equals(currentFolder)) {

					List<FileDetail> items = new ArrayList<>();
					FileDetail item = new FileDetail();
					item.setDataPath(currentPath);
					items.add(item);

					// The move reports no failure, and removeCurrentPhoto runs afterwards, so the
					// photo leaves this view whether or not the move went through.
					photoRepository.moveFilesToFolder(items, folderIdTarget);

				removeCurrentPhoto();
			} else {
				setResult(Activity.RESULT_OK, null);
				ImageShowActivity.this.finish();
			}
		}
	}

	/**
	 * Asks for confirmation, then deletes the file at currentPath. On failure it shows the mapped
	 * message and keeps the page; on success it drops the page without a toast.
	 */
	private class DeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.del_secrecy_photo_title)
					.setMessage(R.string.del_secrecy_photo_message)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {


									try {
										FileDetail item = new FileDetail();
										// The file path goes in the data path, the same
										// field restore and moveFiles read here.
										item.setDataPath(currentPath);

										photoRepository.deleteFile(item);
									} catch (FileOperationException e) {
										e.printStackTrace();

										int err = ErrorMessageMapper.getMessageResId(e.getErrorCode());
										Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
										return;
									}

									// 删除成功
									removeCurrentPhoto();

								}
							}).setNegativeButton(R.string.cancel, null);
			builder.show();
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the index and path in step with the visible page for the action buttons;
			// position 0 of 5 pages gives the title 1/5.
			currentIndex = position;
			currentPath = paths.get(currentIndex);

			topBar.setTitle((currentIndex + 1) + "/" + paths.size());
		}
	}

	/**
	 * Click handler for GIF pages.
	 */
	private class BottomBarToggleListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			RelativeLayout layout = (RelativeLayout) ImageShowActivity.this
					.findViewById(R.id.photoshowbottom_button);
			// barsVisible is flipped and setFullScreen gets its opposite, so the bars and full
			// screen stay in step. The title is refreshed before the bar is shown.
			barsVisible = !barsVisible;
			if (barsVisible) {
				layout.setVisibility(View.VISIBLE);

				topBar.setTitle((currentIndex + 1) + "/" + paths.size());

				setFullScreen(false);
			} else {
				layout.setVisibility(View.GONE);

				topBar.setTitle((currentIndex + 1) + "/" + paths.size());

				setFullScreen(true);
			}
		}
	}

	/**
	 * @Description 点击事件监听器
	 */
	private class ImageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Same toggle as BottomBarToggleListener, used for still-image pages.
			RelativeLayout layout = (RelativeLayout) ImageShowActivity.this
					.findViewById(R.id.photoshowbottom_button);
			barsVisible = !barsVisible;
			if (barsVisible) {
				layout.setVisibility(View.VISIBLE);

				topBar.setTitle((currentIndex + 1) + "/" + paths.size());

				setFullScreen(false);
			} else {
				layout.setVisibility(View.GONE);

				topBar.setTitle((currentIndex + 1) + "/" + paths.size());

				setFullScreen(true);
			}
		}
	}
}
