/*
 * Declares the storage operations for files and folders: adding, listing by folder or by type,
 * deleting, restoring to a target folder, counting, moving, and creating, renaming, deleting and
 * finding folders. Listing and folder lookups are filtered by a type and a privacy mode. The batch
 * operations report through a ProgressListener. Most operations signal failure with
 * FileOperationException.
 */
package com.syvaria.android.model;

import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.listener.ProgressListener;

import java.util.List;

public interface CryptoManager {
	public void addFiles(List<FileDetail> fds, ProgressListener listener) throws FileOperationException;

	public List<FileDetail> getFilesByFolder(Integer folderId, Integer type, boolean privacyMode) throws FileOperationException;
	
	public List<FileDetail> getFilesByType(Integer type, boolean privacyMode) throws FileOperationException;

	public void deleteFiles(List<FileDetail> fds, ProgressListener listener) throws FileOperationException;

	public void deleteFile(FileDetail record) throws FileOperationException;

	public void restoreFiles(List<FileDetail> fds, String targetFolder, ProgressListener listener) throws FileOperationException;

	public void restoreFile(FileDetail record, String targetFolder, ProgressListener listener) throws FileOperationException;

	/**
	 * Unlike the listing methods, this takes the privacy setting as an int flag rather than a
	 * boolean and declares no checked exception.
	 */
	public Integer countFiles(int folderId, Integer type, int privacyFlag);

	public void moveFilesToFolder(List<FileDetail> records, int folderId);
	
	public int createFolder(MediaRecord record) throws FileOperationException;

	public void deleteFolder(Integer folderId, Integer type, boolean privacyMode, ProgressListener listener) throws FileOperationException ;
	
	/**
	 * Like moveFilesToFolder, this declares no FileOperationException.
	 */
	public void renameFolder(MediaRecord record);
	
	public MediaRecord getFolder(Integer folderId, Integer type, boolean privacyMode) throws FileOperationException;

	public List<MediaRecord> getFolders(Integer parentId, Integer type, boolean privacyMode) throws FileOperationException;

	/**
	 * Resolves a folder name to its integer id within the given type and privacy mode.
	 */
	public int findFolderIdByName(String newFolderPath, Integer type, boolean privacyMode) throws FileOperationException;
}
