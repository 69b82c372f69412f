package com.syvaria.android.model;

import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.listener.ProgressListener;

import java.util.List;

/**
 * Contract for the folder and media-record store. Parent and folder ids are boxed Integer in most
 * methods, so callers can pass null; what null means is left to the implementation.
 */
public interface CryptoManager {
	public int insertPhoto(MediaRecord record) throws FileOperationException;

	public int findFolderId(String folderName, Integer parentFolderId, boolean countInfo) throws FileOperationException;
	
	/**
	 * Returns a boxed Integer, unlike findFolderId. It declares no FileOperationException.
	 */
	public Integer createFolder(int index, Integer parentFolderId, int mediaType);

	public List<FileDetail> listFolders(Integer parentFolderId, Integer indexOfFolder, boolean countInfo) throws FileOperationException;

	public List<FileDetail> listSubfolders(Integer parentFolderId, boolean countInfo) throws FileOperationException;

	public void saveFolder(FileDetail info) throws FileOperationException;

	public void renameFolder(FileDetail info, String newName, ProgressListener listener) throws FileOperationException;

	public void loadFolderContent(Integer parentFolderId, Integer indexOfFolder, boolean countInfo, ProgressListener listener) throws FileOperationException;

	/**
	 * Declares no checked exception, so an implementation cannot report failure through it.
	 */
	public void setFolderOrder(List<FileDetail> folders, int startIndexOrder);
	
	public void deleteFolders(List<FileDetail> folders, ProgressListener listener) throws FileOperationException;

	public void moveFolders(List<FileDetail> folders, String directPath, ProgressListener listener) throws FileOperationException ;
	
	public List<MediaRecord> listPhotos(Integer folderId, Integer indexOfFolder, boolean countInfo) throws FileOperationException;

	/**
	 * Like setFolderOrder, this declares no FileOperationException.
	 */
	public void deletePhoto(MediaRecord item);
	
	public void clearFolders(List<FileDetail> folders, ProgressListener listener) throws FileOperationException;

	public MediaRecord findPhoto(Integer photoId, Integer folderId, boolean countInfo) throws FileOperationException;
}
