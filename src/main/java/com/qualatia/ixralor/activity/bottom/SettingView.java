/*
 * A RecyclerView that adds two helpers for SettingPanel: the row width the cells share, and the
 * conversion of setting keys into OptionItems. The width is AppConfig.screenWidth minus the start
 * and end margin dimensions. Items are built from the SettingOption type map in key order.
 */
package com.qualatia.ixralor.activity.bottom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.common.AppConfig;
import com.qualatia.ixralor.activity.bottom.options.OptionItem;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingView extends RecyclerView{

	public SettingView(Context context) {
		this(context, null);
	}

	public SettingView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public SettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int getSettingViewWidth(){
		// With screenWidth 1080 and both margins 24 px, the width is 1032, and the adapter gives
		// each cell 258 px.
		int marginStart = getResources().getDimensionPixelSize(R.dimen.setting_panel_margin_start);
		int marginEnd = getResources().getDimensionPixelSize(R.dimen.setting_panel_margin_end);
		return AppConfig.screenWidth - marginStart - marginEnd;
	}
	
	public ArrayList<OptionItem> buildItems(ArrayList<String> items){
		ArrayList<OptionItem> container = new ArrayList<OptionItem>();
		HashMap<String, SettingOption> settings = SettingOption.getSettingOptions();
		// One item is made per key, duplicates included. A key that matches no type still gives an
		// item, and its settings is null.
		for (String key : items) {
			SettingOption settingOption = settings.get(key);
			OptionItem item = new OptionItem();
			// Items built here carry no choice list or selected entry.
			item.selectedEntry = null;
			item.choices = null;
			item.settings = settingOption;
			container.add(item);
		}
		return container;
	}
	
}
