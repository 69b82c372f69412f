/*
 * Holds a fixed list of four bottom-bar entries, each linking a BottomBarLoader type string to
 * title, description and icon resources. getSettingOptions turns the list into a lookup from type
 * string to constant, which SettingView uses to turn keys into items. In every constant the title
 * and description use one string, and the off, on and background icons use one drawable.
 */
package com.qualatia.ixralor.activity.bottom;

import com.qualatia.ixralor.R;

import java.util.EnumSet;
import java.util.HashMap;

public enum SettingOption{

	ITEM_FILE(BottomBarLoader.TYPE_FILE, R.string.item_file, R.string.item_file,
			R.drawable.file, R.drawable.file, R.drawable.file),
	ITEM_IMAGE(BottomBarLoader.TYPE_IMAGE, R.string.item_image, R.string.item_image,
			R.drawable.image, R.drawable.image, R.drawable.image),
	ITEM_VIDEO(BottomBarLoader.TYPE_VIDEO, R.string.item_video, R.string.item_video,
			R.drawable.video, R.drawable.video, R.drawable.video),
	ITEM_SETTING(BottomBarLoader.TYPE_SETTING, R.string.item_setting, R.string.item_setting,
			R.drawable.setting, R.drawable.setting, R.drawable.setting);

	public final String mSettingType;
	public final int mSettingTitle;
	public final int mSettingDesc;
	public final int mSwitchOffIcon;
	public final int mSwitchOnIcon;
	/**
	 * This field has no getter, so it is read only as a public field.
	 */
	public final int mSettingBgPic;

	SettingOption(String settingType, int settingTitle, int settingDesc, int switchOffIcon,
			int switchOnIcon,
			int settingBgPic) {
		mSettingType = settingType;
		mSettingTitle = settingTitle;
		mSettingDesc = settingDesc;
		mSwitchOffIcon = switchOffIcon;
		mSwitchOnIcon = switchOnIcon;
		mSettingBgPic = settingBgPic;
	}

	public String getSettingType() {
		return mSettingType;
	}

	public int getSettingTitle() {
		return mSettingTitle;
	}

	public int getSwitchOffIcon() {
		return mSwitchOffIcon;
	}

	public int getSwitchOnIcon() {
		return mSwitchOnIcon;
	}

	public int getSettingDesc() {
		return mSettingDesc;
	}


	public static HashMap<String, SettingOption> getSettingOptions() {
		// EnumSet iterates in declaration order, and each call returns a new map that callers may
		// change freely.
		EnumSet<SettingOption> all = EnumSet.allOf(SettingOption.class);
		HashMap<String, SettingOption> container = new HashMap<String, SettingOption>();
		for (SettingOption op : all) {
			// put replaces an existing entry for the same type, so if two constants shared a type
			// string, the one declared later would win.
			container.put(op.getSettingType(), op);
		}
		return container;
	}

}
