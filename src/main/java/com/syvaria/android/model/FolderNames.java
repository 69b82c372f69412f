/*
 * Builds the folder-name arrays that are offered as choices. Each list starts with the localized
 * private-photos label, then the names from RecordMapper for the parent with type 0, and ends with
 * the new-folder label. The first method leaves out the current folder's name.
 */
package com.syvaria.android.model;

import android.content.Context;

import com.syvaria.android.App;
import com.ixralor.syvaria.R;

import java.util.ArrayList;
import java.util.List;

public class FolderNames {
	/**
	 * The context is read once, when the class loads, so App must already hold its instance by
	 * then.
	 */
	private static Context appContext = App.getInstance().getContext();

	public static String[] folderNamesExcluding(String folderName, int parentId, boolean privacyMode) {
		List<String> folderNames = new ArrayList<String>();
		folderNames.add(appContext.getResources().getString(R.string.private_photos));
		folderNames.addAll(RecordMapper.getFolderNames(parentId,0, privacyMode));
		// Drops entries equal to the given name, so a folder is not offered as a target for
		// itself.
		for(int i= 0; i< folderNames.size(); i++){
			if(folderNames.get(i).equals(folderName)){
				folderNames.remove(i);
			}
		}
		folderNames.add(appContext.getResources().getString(R.string.new_secrecy_photofolder));
		return folderNames.toArray(new String[folderNames.size()]);
	}

	public static String[] folderNameOptions(boolean privacyMode, int parentId) {
		List<String> folderNames = new ArrayList<String>();
		folderNames.add(appContext.getResources().getString(R.string.private_photos));
		folderNames.addAll(RecordMapper.getFolderNames(parentId,0, privacyMode));
		folderNames.add(appContext.getResources().getString(R.string.new_secrecy_photofolder));
		return folderNames.toArray(new String[folderNames.size()]);
	}
	
	/**
	 * Matches against the full option list, including both fixed labels. A name equal to the
	 * new-folder label therefore counts as taken.
	 */
	public static boolean containsFolderName(boolean privacyMode, String folderName, int parentId) {
		String[] folderNames = folderNameOptions(privacyMode, parentId);
		boolean contains = false;
		for(int i=0; i<folderNames.length; i++){
			if(folderNames[i].equals(folderName)){
				contains = true;
				break;
			}
		}
		return contains;
	}
}
