/*
 * Holds the horizontal SettingView list and a row of page dots below it. setSettingKeys hides the
 * panel when given no keys. Otherwise it builds items, passes them to the adapter with the row
 * width, and adds paging when there are more than four items. Paging adds the scroll offsets
 * reported by the list and rounds the total to the nearest page width to decide which dot to
 * light. onFinishInflate must run before setSettingKeys, because it looks up the list and dot
 * container and attaches the adapter.
 */
package com.qualatia.ixralor.activity.bottom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.bottom.options.OptionItem;

import java.util.ArrayList;

public class SettingPanel extends RelativeLayout {

	private SettingView settingView;
	private LinearLayoutManager layoutManager;
	private SettingAdapter adapter;
	/**
	 * Index of the lit dot; createDots resets it to 0.
	 */
	private int currentPage = 0;
	private ImageView[] dots;
	private LinearLayout  dotContainer;
	/**
	 * Horizontal scroll offset in pixels, made by adding up every onScrolled delta since
	 * construction.
	 */
	private int curPos = 0;

	private Context context;
	private int totalWidth = 0;
	/**
	 * Width of one page, used to turn curPos into a page index.
	 */
	private int visibleWidth = 0;

	public SettingPanel(Context context) {
		this(context,null);
	}
	
	public SettingPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SettingPanel(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		adapter = new SettingAdapter(getContext());
		int marginStart = getResources().getDimensionPixelOffset(R.dimen.setting_panel_margin_start);
		// For example, a 1080 px screen with a 24 px start margin gives 1080 - 48 = 1032.
		visibleWidth = getResources().getDisplayMetrics().widthPixels - 2 * marginStart;
		Log.d("SettingPanel","visibleWidth = "+visibleWidth);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
		settingView = (SettingView) findViewById(R.id.setting_view);
		dotContainer = (LinearLayout) findViewById(R.id.setting_dots);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		settingView.setLayoutManager(layoutManager);
		settingView.setAdapter(adapter);
	}

	public void setSettingKeys(ArrayList<String> keys){
		// keys must not be null; an empty list hides the whole panel.
		if (keys.isEmpty()){
			setVisibility(GONE);
		}else{
			setVisibility(VISIBLE);
			totalWidth = settingView.getSettingViewWidth();
			Log.d("SettingPanel","totalWidth = "+totalWidth);
			ArrayList<OptionItem> items = settingView.buildItems(keys);
			adapter.setData(items,totalWidth);
			adapter.notifyDataSetChanged();
			// Four items or fewer fit on one page, so no dots or scroll listener are set up. Nine
			// items give ceil(9/4) = 3 dots, and eight give 2.
			if (items != null && items.size() > 4){
				setupPager((int)Math.ceil(items.size()*1f / 4));
			}
		}
	}
	
	private void setupPager(int count){
		createDots(count);
		// Drops the listener a former call added, so each scroll counts once toward curPos.
		settingView.clearOnScrollListeners();
		settingView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				Log.d("SettingPanel","dx = "+dx);
				updateCurrentPage(dx);
			}

		});
	}
	
	private void updateCurrentPage(int dx){
		curPos += dx;
		// Guards the division below when visibleWidth is zero; the offset is still added up.
		if (visibleWidth == 0){
			Log.d("SettingPanel","curPosition = "+curPos);
			return;
		}
		// Adding half a page before dividing rounds to the nearest page. With visibleWidth 1000, a
		// curPos of 499 gives (499+500)/1000 = 0, and 500 gives 1.
		int tempPageIndex = (curPos +  visibleWidth/2) / visibleWidth;
		Log.d("SettingPanel","tempPageIndex = "+tempPageIndex+","+"curPosition="+curPos+",visibleWidth="+visibleWidth);
		if (tempPageIndex != currentPage){
			setCurDot(tempPageIndex);
		}
	}
	
	private void createDots(int count) {
		// Without a dot container in the layout this returns early and dots stays null.
		if(dotContainer == null){
			return;
		}
		dotContainer.removeAllViews();
		dotContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams  mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		// count is at least 2 here, since setupPager runs only for more than four items, so
		// dots[0] below exists.
		dots = new ImageView[count];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(context);
			dots[i].setImageResource(R.drawable.setting_dot);
			// Padding is in raw pixels, not dp.
			dots[i].setPadding(10, 10, 10, 10);
			dots[i].setLayoutParams(mLayoutParams);
			dots[i].setEnabled(false);
			// Each dot's tag holds its page index.
			dots[i].setTag(i);
			dotContainer.addView(dots[i]);
		}
		currentPage = 0;
		dots[currentPage].setEnabled(true);
	}
	
	private void setCurDot(int position) {
		// no dots exist when there is no dot container
		if (dots == null || position < 0 || position > dots.length || currentPage == position) {
			return;
		}
		// Enables only the dot at position, disables the rest, and records position as
		// currentPage.
		for (int i = 0; i < dots.length; i++) {
			if (i == position) {
				dots[i].setEnabled(true);
				currentPage = position;
			} else {
				dots[i].setEnabled(false);
			}
		}
	}
}
