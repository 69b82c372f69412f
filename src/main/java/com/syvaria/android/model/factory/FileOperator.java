/*
 * Moves files into and out of a private, encrypted area and keeps their rows in a content store in
 * step, next to a table of folders that group those files. Adding moves each source file to its
 * data path, encrypts it and bulk-inserts its mapped row. Restoring decrypts each file, moves it
 * back to its source path (first rewritten against the volumes present now) or into a chosen
 * folder, and deletes its row. The bulk add, delete and restore methods publish progress through
 * the static OperationHolder.current, setting it to OPERATING first and to SUCCESS or a failure
 * state at the end; add and delete also stop when they find it set to CANCEL before a file.
 * Methods taking a privacyMode flag turn it into 1 or 0 for the is_true column.
 */
package com.syvaria.android.model.factory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.syvaria.android.App;
import com.syvaria.android.AppPaths;
import com.syvaria.android.Logger;
import com.syvaria.android.mapper.DataMapper;
import com.syvaria.android.mapper.FileUtil;
import com.syvaria.android.mapper.StoragePathUtils;
import com.syvaria.android.model.CryptoManager;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.constant.OperationHolder;
import com.syvaria.android.model.crypto.FileEncryptionManager;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.dao.FileDao;
import com.syvaria.android.model.dao.FileUris;
import com.syvaria.android.model.dao.impl.ContentDaoImpl;
import com.syvaria.android.model.listener.ProgressListener;
import com.syvaria.android.model.error.DiskFullException;
import com.syvaria.android.model.error.ErrorCode;
import com.syvaria.android.model.error.FileOperationException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements CryptoManager over one FileDao for both the files and the folders URIs, plus the
 * shared FileEncryptionManager; the outcome of bulk operations lives in OperationHolder.current,
 * not in this object.
 */
public class FileOperator implements CryptoManager {

    /**
     * Log tag used by the debug calls during source-path rewriting.
     */
    private String TAG= "Privacy_FileOperator";

    /**
     * Root whose free space is checked against each file's size before that file is moved in by
     * addFiles.
     */
    private final String freeSpaceRoot = StorageConstants.APP_DIR;
    private final Uri filesUri = FileUris.filesUri;
    private final Uri foldersUri = FileUris.filesFolderUri;
    /**
     * One DAO serves both URIs; every read and write below goes through it.
     */
    private final FileDao dao = new ContentDaoImpl();
    /**
     * Set in the constructor from the FileEncryptionManager singleton; it encrypts on add,
     * decrypts on restore and drops temp-file records on delete and restore.
     */
    private FileEncryptionManager cipher = null;

    /**
     * Appended to the internal volume path when a restored file's volume is not mounted, so the
     * file lands in privacyspace under the app folder, e.g. the internal path, then this suffix,
     * then a.jpg.
     */
    private final String privateDirSuffix = File.separator+ AppPaths.getAppFolderName() + "/privacyspace/";

    public FileOperator() {
        cipher = FileEncryptionManager.getInstance();
    }

    /**
     * Moves each file in, collects its row and encrypts it, then bulk-inserts the collected rows
     * in the finally block, so rows for files already moved are written even when a later file
     * fails. A null or empty list returns without touching the state.
     */
    @Override
    public void addFiles(final List<FileDetail> fds, ProgressListener listener) throws FileOperationException {
        if (null == fds || fds.size() <= 0) {
            return;
        }

        OperationHolder.current = OperationHolder.OperationState.OPERATING;
        // Holds one row per moved file; the rollback below reads _data and _source_data back from
        // these rows to know where to move each file.
        List<ContentValues> result = new CopyOnWriteArrayList<ContentValues>();

        try {
            for (FileDetail record : fds) {
                // Checked per file, not for the total, so a list can stop part-way with earlier
                // files already moved.
                if (!FileUtil.hasEnoughSpace(freeSpaceRoot, record.getSize()) ) {
             	    throw new DiskFullException("secure free space is not enough!");
                }
                // Ordinal equality is the same test as enum identity; a CANCEL written by another
                // caller between files stops the loop before the next move.
                if (OperationHolder.current.ordinal() == OperationHolder.OperationState.CANCEL.ordinal()) {
             	    Logger.info("file operation is cancel!");
                    throw new FileOperationException(OperationHolder.current);
                }
                
                // The move comes before the row is mapped, so a failed move adds no row; the
                // source path is then passed to the media scan because the file has left it.
                FileUtil.moveFile(new File(record.getSourcePath()), new File(record.getDataPath()), listener);
                FileUtil.scanMediaFile(record.getSourcePath());
                ContentValues values = DataMapper.toContentValues(record);

                // A null mapping adds no row, so that file is neither inserted nor moved back by
                // the rollback.
                if (values != null) {
                    result.add(values);
                }
                // Encryption runs in place on the data path after the row has been collected.
                cipher.encryptFile(new File(record.getDataPath()));
            }
            
        } catch (FileOperationException e) {
            // FILE_OPERATION_FAIL here keeps the finally block from reporting SUCCESS even when
            // every collected row inserts.
            Logger.error("bulk add private file error! : " + result.size() + " ; status : " + OperationHolder.current, e);
            OperationHolder.current = OperationHolder.OperationState.FILE_OPERATION_FAIL;
            throw e;
        } finally {
            try {
                // Runs after success, failure and cancel alike; r is the count the DAO reports as
                // inserted.
                int r = dao.bulkInsert(filesUri, result);

                // Success needs every collected row inserted and no earlier file failure, e.g. 3
                // rows with r = 3 gives SUCCESS and a final progress tick of 1.
                if (r == result.size() && OperationHolder.current.ordinal() != OperationHolder.OperationState.FILE_OPERATION_FAIL.ordinal()) {
                    setStatus(OperationHolder.OperationState.SUCCESS);
                    if (listener != null) {
                        listener.onProgress(1L);
                    }
                } else if (r < result.size()) {
                    Logger.e("bulk add private file to database error! : " + result.size());
                    OperationHolder.current = OperationHolder.OperationState.DB_OPERATION_FAIL;
                }
            } catch (Exception e) {
                // An exception from the insert also marks DB_OPERATION_FAIL, so the rollback in
                // the inner finally still runs before this exception leaves.
                Logger.error("bulk add private file to database error! : " + result.size(), e);
                OperationHolder.current = OperationHolder.OperationState.DB_OPERATION_FAIL;
                throw new FileOperationException(e, e.getMessage());
            } finally {
            	
                // Rollback moves each collected file from its data path back to its source path
                // and rescans the source, then sets ROLLBACK_END and sends one last progress tick.
                if (OperationHolder.current.ordinal() == OperationHolder.OperationState.DB_OPERATION_FAIL.ordinal()) {
                    //rollback
                    setStatus(OperationHolder.OperationState.ROLLBACK_BEGIN);

                    if (result.size() > 0) {
                        for (ContentValues values : result) {
                            FileUtil.moveFile(new File(values.getAsString("_data")), new File(values.getAsString("_source_data")), listener);
                            FileUtil.scanMediaFile(values.getAsString("_source_data"));
                        }
                    }

                    OperationHolder.current = OperationHolder.OperationState.ROLLBACK_END;

                    if (listener != null) {
                        listener.onProgress(1L);
                    }
                }
            }
        }
    }


    /**
     * Lists the files of one folder for one type and privacy mode. The type picks the order: 0
     * puts the newest datetaken first, 1 the smallest _size first, any other value sorts by name
     * descending. Returns null, not an empty list, when no row matches.
     */
    @Override
    public List<FileDetail> getFilesByFolder(Integer folderId, Integer type,boolean privacyMode)
            throws FileOperationException {
        int isReal = privacyMode?1:0;
        String[] args = {String.valueOf(folderId), String.valueOf(type), String.valueOf(isReal)};

        String orderBy;
        switch (type) {
            case 0:
                orderBy = " datetaken DESC";
                break;
            case 1:
                orderBy = " _size ASC";
                break;
            default:
                orderBy = " name DESC";
                break;
        }

        return queryFiles("_folder_id =? and insert_type =? and is_true =? ", args, orderBy);
    }

    /**
     * Same ordering rules as getFilesByFolder, but across every folder for the type and mode.
     */
    @Override
    public List<FileDetail> getFilesByType(Integer type, boolean privacyMode)
            throws FileOperationException {
        int isReal = privacyMode?1:0;
        String[] args = {String.valueOf(type), String.valueOf(isReal)};

        String orderBy;
        switch (type) {
            case 0:
                orderBy = " datetaken DESC";
                break;
            case 1:
                orderBy = " _size ASC";
                break;
            default:
                orderBy = " name DESC";
                break;
        }

        return queryFiles("insert_type =? and is_true =? ", args, orderBy);
    }

    /**
     * Runs one query on the files URI and maps each row, skipping rows that map to null. Returns
     * null when the cursor is null or empty, wraps any failure in FileOperationException, and
     * closes a non-null cursor in finally whatever the outcome.
     */
    private List<FileDetail> queryFiles(String selection, String[] args, String orderBy)
            throws FileOperationException {
        List<FileDetail> records = null;
        Cursor cursor = null;

        try {
            cursor = dao.query(filesUri, null, selection, args, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                records = new ArrayList<FileDetail>();
                while (cursor.moveToNext()) {
                    FileDetail record = DataMapper.cursorToFileRecord(cursor);
                    if (record != null) {
                        records.add(record);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("find private file by sql error!", e);
            throw new FileOperationException(e, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    /**
     * Writes the shared state that other callers read, including the cancel check inside the bulk
     * loops.
     */
    private void setStatus(OperationHolder.OperationState status) {
        OperationHolder.current = status;
    }


    /**
     * Deletes each file from disk along with its temp-file record, then removes all their rows
     * with one statement in the finally block. Progress gets 1 per file plus a final 1 on success.
     */
    @Override
    public void deleteFiles(final List<FileDetail> fds, ProgressListener listener)
            throws FileOperationException {
        if (null == fds || fds.size() <= 0) {
            return;
        }

        OperationHolder.current = OperationHolder.OperationState.OPERATING;
        // Collects a double-quoted, comma-separated list of data paths for an IN clause; a path is
        // appended only after its file was handled, so the row of a file whose delete threw is
        // kept.
        StringBuffer sb = new StringBuffer();

        try {
            for (FileDetail record : fds) {

                if (OperationHolder.current.ordinal() == OperationHolder.OperationState.CANCEL.ordinal()) {
                	Logger.info("file operation is cancel!");
                    throw new FileOperationException(OperationHolder.current);
                }

                File file = new File(record.getDataPath());
                // A missing file is not an error: its row is still queued for deletion.
                if (file.exists()) {
                    FileUtil.deleteFile(file);
                    cipher.removeTmpFileRecord(file.getAbsolutePath());
                }

                // Inner double quotes are doubled to keep the literal whole, e.g. a"b becomes
                // "a""b".
                sb.append("\"" + record.getDataPath().replace("\"", "\"\"") + "\",");

                if (listener != null) {
                    listener.onProgress(1L);
                }
            }
        } catch (IOException e) {
            // An IOException from a delete marks FILE_OPERATION_FAIL; rows of files deleted before
            // it are still removed in finally.
            Logger.error("bulk delete file error! : " + sb.toString(), e);
            OperationHolder.current = OperationHolder.OperationState.FILE_OPERATION_FAIL;
            throw new FileOperationException(e, e.getMessage());
        } finally {
            try {
                if (sb.length() > 0) {
                    // Drops the trailing comma, e.g. "/p/a","/p/b", becomes _data in
                    // ("/p/a","/p/b") COLLATE NOCASE, so stored paths that differ only in case
                    // still match.
                    sb.deleteCharAt(sb.length() - 1);
                    String where = "_data in (" + sb.toString() + ") COLLATE NOCASE";
                    dao.delete(filesUri, where, null);
                }

                // SUCCESS is set unless a file delete failed in the loop.
                if (OperationHolder.current.ordinal() != OperationHolder.OperationState.FILE_OPERATION_FAIL.ordinal()) {
                    setStatus(OperationHolder.OperationState.SUCCESS);
                    if (listener != null) {
                        listener.onProgress(1L);
                    }
                }
            } catch (Exception e) {
                Logger.error("delete file data from database error!", e);
                // A database failure is rethrown without changing the state.
                throw new FileOperationException(e, e.getMessage());
            }
        }
    }

    @Override
    public void deleteFile(final FileDetail record) throws FileOperationException { 
        try {
            File file = new File(record.getDataPath());
            if (file.exists()) {
                FileUtil.deleteFile(file);
            }
            dao.delete(filesUri, "_data = ? COLLATE NOCASE", new String[]{record.getDataPath()});

            cipher.removeTmpFileRecord(file.getAbsolutePath());
        } catch (IOException e) {
            Logger.error("delete private file error! data : " + record.getDataPath(), e);
            throw new FileOperationException(e, e.getMessage());
        }
    }


    /**
     * Rewrites each record's source path in place through fixSourcePath; a null or empty list is
     * ignored.
     */
    private void fixSourcePaths(List<FileDetail> fds) {

        if (null == fds ||  fds.size() == 0) return;

        for (int i = 0;  i< fds.size();i++) {
            FileDetail  record = fds.get(i);
            fixSourcePath(record);
        }
    }

    /**
     * Path, removable flag and state of one storage volume as read by findStorageVolume.
     */
    public class StorageVolumeInfo {
        String path;
        boolean removable;
        String state;

        StorageVolumeInfo(String path, boolean removable, String state) {
            this.path = path;
            this.removable = removable;
            this.state = state;
        }
    }

    /**
     * Retargets a record's source path when it does not lie on the internal volume. If a removable
     * volume is mounted, the leading /storage/<volume> part is swapped for a physical SD card
     * path; otherwise the file is sent to privacyspace on the internal volume under its own name.
     * Volumes are looked up again on each call.
     */
    private void fixSourcePath(FileDetail record) {

        StorageVolumeInfo internal = findStorageVolume( App.getInstance().getContext(), false);
        StorageVolumeInfo external = findStorageVolume( App.getInstance().getContext(), true);

        if (!record.getSourcePath().startsWith(internal.path)) {

            // The state is compared with the literal mounted, the string Android reports for a
            // mounted volume.
            if ( external != null && external.state.equals("mounted")) {

                String[] pathLists =  StoragePathUtils.getSdCardPaths(App.getInstance().getContext());

                for ( String currentSdCardName : pathLists ) {

                    // Emulated paths belong to internal storage, so only physical card paths
                    // become the new prefix.
                    if (currentSdCardName.contains("emulated")) {
                        continue;
                    }

                    Logger.debug(TAG,"currentSdCardName:" + currentSdCardName);
                    //查找的字符串在源文件路径中的开始位置

                    int firstIndex=record.getSourcePath().indexOf("/");
                    // The prefix ends before the third slash, e.g. /storage/ABCD-1234/DCIM/a.jpg
                    // has slashes at 0, 8 and 18, giving /storage/ABCD-1234.
                    int secondIndex=record.getSourcePath().indexOf("/",firstIndex+1);
                    int thirdIndex = record.getSourcePath().indexOf("/",secondIndex+1);


                    String oldSdCardName = record.getSourcePath().substring(0,thirdIndex);
                    Logger.debug(TAG,"oldSdCardName:" + oldSdCardName);

                    // String.replace swaps every occurrence of the prefix, and because the record
                    // is updated on each pass, the path after the loop carries the last
                    // non-emulated card path.
                    String newSourcePath = record.getSourcePath().replace(oldSdCardName,currentSdCardName);


                    Logger.debug(TAG,"newSourcePath:" + newSourcePath);
                    record.setSourcePath(newSourcePath);

                }

            } else {
                // Keeps only the text after the last slash, e.g. a.jpg from
                // /storage/ABCD-1234/DCIM/a.jpg.
                String filename = record.getSourcePath().substring(record.getSourcePath().lastIndexOf("/") + 1);
                String sourcePath = internal.path + privateDirSuffix + filename;
                Logger.debug(TAG,"sourcePath:" + sourcePath);
                record.setSourcePath(sourcePath);
            }
        }
    }

    /**
     * 判断tf卡是否存在,若存在返回地址和可移除标志
     */
    private StorageVolumeInfo findStorageVolume(Context context,boolean isRemovableVolume){

        // Reads StorageManager.getVolumeList and the StorageVolume getters by reflection, then
        // returns the first volume whose removable flag equals the one asked for. Returns null
        // when none matches or when any reflective step fails; those failures are only printed.
        StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> volClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = volClass.getMethod("getPath");
            Method getState = volClass.getMethod("getState");
            Method isRemovable = volClass.getMethod("isRemovable");
            Object result = getVolumeList.invoke(sm);
            final int length = Array.getLength(result);
            for(int i= 0;i<length;i++){
                final Object storageVolumeElement = Array.get(result, i);
                final String path  = (String)getPath.invoke(storageVolumeElement);
                final String state = (String) getState.invoke(storageVolumeElement);
                final boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                // The first match wins, so with several removable volumes only the first one
                // listed is seen.
                if(isRemovableVolume == removable){
                    return new StorageVolumeInfo(path,removable,state);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Decrypts each stored file, moves it out to its source path or into targetFolder, and deletes
     * all handled rows with one statement in the finally block. Source paths are fixed first so
     * they point at volumes present now.
     */
    @Override
    public void restoreFiles(final List<FileDetail> fds, String targetFolder, ProgressListener listener)
            throws FileOperationException {

        if (null == fds || fds.size() <= 0) {
            return;
        }

        OperationHolder.current = OperationHolder.OperationState.OPERATING;
        StringBuffer sb = new StringBuffer();

        fixSourcePaths(fds);
        try {
            for (FileDetail record : fds) {
                long before = 0;
                File file = new File(record.getDataPath());
                if (file.exists()) {

                    // Decryption works in place; when it reports success, the drop in size, before
                    // minus after, is reported as progress.
                    before = file.length();
                    if (cipher.decryptFile(file) ) {
                        long after = file.length();
                        Logger.info("after decrypteFile size : " + after);
                        if (listener != null) {
                            listener.onProgress(before - after);
                        }
                    }

                    File targetDir;
                    // An empty targetFolder restores to the rewritten source path; otherwise the
                    // source file name is kept inside targetFolder.
                    if (TextUtils.isEmpty(targetFolder)) {
                        targetDir = new File(record.getSourcePath());
                    } else {
                        // The substring keeps the leading slash, e.g. /DCIM/a.jpg gives /a.jpg,
                        // and new File(targetFolder, "/a.jpg") still resolves to a child of
                        // targetFolder.
                        String filename = record.getSourcePath().substring(record.getSourcePath().lastIndexOf("/"));
                        targetDir = new File(targetFolder, filename);
                    }

                    FileUtil.moveFile(file, targetDir, listener);
                    FileUtil.scanMediaFile(targetDir.getAbsolutePath());
                }

                // Runs whether or not the file existed, so a record whose file is missing still
                // loses its temp record and its row.
                cipher.removeTmpFileRecord(record.getDataPath());
                sb.append("\"" + record.getDataPath().replace("\"", "\"\"") + "\",");
            }
        } catch (FileOperationException e) {
            // A FileOperationException from the loop marks FILE_OPERATION_FAIL; rows of records
            // handled before it are still deleted in finally.
            Logger.error("bulk removing private file error! : " + sb.toString(), e);
            OperationHolder.current = OperationHolder.OperationState.FILE_OPERATION_FAIL;
            throw e;
        } finally {
            try {
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                    String where = "_data in (" + sb.toString() + ") COLLATE NOCASE";
                    dao.delete(filesUri, where, null);
                }
                // SUCCESS and the final progress tick follow only when no file step failed.
                if (OperationHolder.current.ordinal() != OperationHolder.OperationState.FILE_OPERATION_FAIL.ordinal()) {
                    setStatus(OperationHolder.OperationState.SUCCESS);
                    if (listener != null) {
                        listener.onProgress(1L);
                    }
                }
            } catch (Exception e) {
                Logger.error("remove file data from database error!", e);
                throw new FileOperationException(e, e.getMessage());
            }
        }
    }


    /**
     * Single-record restore with the same target rules as restoreFiles. The temp-file record is
     * removed before the move, the row is deleted even when the data file was missing, and
     * OperationHolder.current is left unchanged.
     */
    @Override
    public void restoreFile(final FileDetail record, String targetFolder, ProgressListener listener) throws FileOperationException {

        fixSourcePath(record);
        long before = 0;
        File file = new File(record.getDataPath());
        if (file.exists()) {

            File targetDir;
            if (TextUtils.isEmpty(targetFolder)) {
                targetDir = new File(record.getSourcePath());
            } else {
                String filename = record.getSourcePath().substring(record.getSourcePath().lastIndexOf("/"));
                targetDir = new File(targetFolder, filename);
            }
            
            before = file.length();
            if (cipher.decryptFile(file) ) {
            	long after = file.length();
            	Logger.info("after decrypteFile size : " + after);
                if (listener != null) {
                    listener.onProgress(before - after);
                }
                Logger.info("!!!!!!!!!!!!update process ,header & thumb");
            }
           
            cipher.removeTmpFileRecord(file.getAbsolutePath());
            FileUtil.moveFile(file, targetDir, listener);

            FileUtil.scanMediaFile(targetDir.getAbsolutePath());
        }

        dao.delete(filesUri, "_data = ? COLLATE NOCASE", new String[]{record.getDataPath()});
    }


    @Override
    public Integer countFiles(int folderId, Integer type, int privacyFlag) {

        Cursor cursor = null;
        Integer totalCount = 0;

        try {
            // The count is the cursor size; privacyFlag is compared with is_true as the caller passes it,
            // with no conversion from a boolean.
            cursor = dao.query(filesUri, null, "insert_type = ? and is_true = ? and _folder_id = ? ",
                    new String[]{String.valueOf(type), String.valueOf(privacyFlag),String.valueOf(folderId)}, null);
            // A null cursor leaves the count at 0; query exceptions are not caught and propagate
            // after finally closes any cursor.
            if (cursor != null) {
                totalCount = cursor.getCount();
            }
        } finally {
        	if (cursor != null) {
               cursor.close();
        	}
        }

        return totalCount;
    }

    /**
     * Reassigns the listed files to folderId with one update keyed on their quoted data paths; the
     * files stay where they are on disk. Unlike the deletes, this clause adds no COLLATE NOCASE. A
     * null or empty list does nothing.
     */
    @Override
    public void moveFilesToFolder(List<FileDetail> records, int folderId) {
        StringBuffer sb = new StringBuffer();

        if (records != null && records.size() > 0) {
            for (FileDetail record : records) {
                sb.append("\"" + record.getDataPath().replace("\"", "\"\"") + "\",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);

                ContentValues cv = new ContentValues();
                cv.put("_folder_id", folderId);

                String where = "_data in (" + sb.toString() + ")";
                dao.update(filesUri, cv, where, null);
            }
        }
    }


    /**
     * Refuses a folder whose name already exists under the same parent, type and privacy flag by
     * throwing FOLDER_EXIST. After inserting, it reads the new _id back with the same filter
     * rather than from the insert; 0 means the row was not found.
     */
    @Override
    public int createFolder(MediaRecord record) throws FileOperationException {
        // The same columns are written by the insert below.
        String where = "insert_type = " + record.getInsertType() + " and "
                + "is_true = " + record.getPrivacyFlag() + " and "
                + "_parent_id = ? and _name = ?";

        String[] args = new String[]{String.valueOf(record.getParentId()), record.getName()};

        Cursor cursor = dao.query(foldersUri, null, where, args, null);

        // The cursor is closed before the throw so it is not left open.
        if (cursor != null && cursor.getCount() > 0) {
           cursor.close();
           throw new FileOperationException(ErrorCode.FOLDER_EXIST);
        }
        if (cursor != null) {
            cursor.close();
        }

        ContentValues cv = new ContentValues();
        cv.put("_name", record.getName());
        cv.put("_parent_id", record.getParentId());
        cv.put("insert_type", record.getInsertType());
        cv.put("is_true", record.getPrivacyFlag());

        dao.insert(foldersUri, cv);

        // Same where and args as the duplicate check, so the row just inserted is the one found.
        cursor = dao.query(foldersUri, null, where, args, null);

        int folderId = 0;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            folderId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        }
        if (cursor != null) {
            cursor.close();
        }

        return folderId;
    }

    /**
     * Deletes a folder, its direct child folders and every file in them. Files go through
     * deleteFiles, so disk, temp records, progress and state follow its rules; folder rows are
     * deleted afterwards.
     */
    @Override
    public void deleteFolder(Integer folderId, Integer type, boolean privacyMode, ProgressListener listener) throws FileOperationException {
        int isReal = privacyMode?1:0;

        String where = "insert_type = " + type + " and is_true = " + isReal + " and (" +
                "_id = ? or _parent_id = ? )";

        // This copy inlines folderId because queryFiles is called with null args; the sub-select
        // on filesfolder matches the folder itself and folders whose _parent_id is folderId, one
        // level deep.
        String childWhere = "insert_type = " + type + " and is_true = " + isReal + " and (" +
                "_id = " + folderId + " or _parent_id = " + folderId + " )";

        // queryFiles returns null when there are no files and deleteFiles returns at once on null,
        // so an empty folder goes straight to the folder delete.
        List<FileDetail> records = queryFiles("_folder_id in (select _id from filesfolder where " + childWhere + ")", null, null);

        //delete files
        deleteFiles(records, listener);

        //delete child folder and this folder
        dao.delete(foldersUri, where, new String[]{String.valueOf(folderId), String.valueOf(folderId)});
    }

    /**
     * Changes only _name of the folder whose _id equals the record's key; a null record or a null
     * or empty name does nothing.
     */
    @Override
    public void renameFolder(MediaRecord record) {
        if (record == null || record.getName() == null || "".equals(record.getName())) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("_name", record.getName());

        dao.update(foldersUri, cv, "_id = ?", new String[]{String.valueOf(record.getKey())});
    }

    /**
     * Returns the first row that maps to a non-null record for that id, type and mode, or null
     * when none does.
     */
    @Override
    public MediaRecord getFolder(Integer folderId, Integer type, boolean privacyMode) throws FileOperationException {
        int isReal = privacyMode?1:0;
        String where = "insert_type = " + type + " and is_true = " + isReal + " and _id = ?";

        Cursor cursor = null;
        MediaRecord record = null;

        try {
            cursor = dao.query(foldersUri, null, where, new String[]{String.valueOf(folderId)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    record = DataMapper.cursorToFolderRecord(cursor);
                    if (record != null) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("find folder error! folder_id : " + folderId + " ; inserType : " + type + " ; isRealSpace : " + privacyMode, e);
            throw new FileOperationException(e, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return record;
    }


    /**
     * Lists the direct children of parentId for one type and mode; returns null, not an empty
     * list, when none match.
     */
    @Override
    public List<MediaRecord> getFolders(Integer parentId, Integer type, boolean privacyMode) throws FileOperationException {
        int isReal = privacyMode?1:0;
        String where = "insert_type = " + type + " and is_true = " + isReal + " and _parent_id = ?";
        List<MediaRecord> records = null;
        Cursor cursor = null;

        try {
            cursor = dao.query(foldersUri, null, where, new String[]{String.valueOf(parentId)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                records = new ArrayList<MediaRecord>();

                while (cursor.moveToNext()) {
                    MediaRecord record = DataMapper.cursorToFolderRecord(cursor);
                    if (record != null) {
                        records.add(record);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("find folder error! parent_folder_id : " + parentId + " ; inserType : " + type + " ; isRealSpace : " + privacyMode, e);
            throw new FileOperationException(e, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    /**
     * Matches on _name alone, with the given string bound as is; returns the _id of the first row,
     * or 0 when none match.
     */
    @Override
    public int findFolderIdByName(String newFolderPath, Integer type, boolean privacyMode) throws FileOperationException {
        int isReal = privacyMode?1:0;

        String where = "insert_type = " + type + " and "
                + "is_true = " + isReal + " and "
                + "_name = ?";

        Cursor cursor = null;
        int folderId = 0;

        try {
            cursor = dao.query(foldersUri, null, where, new String[]{String.valueOf(newFolderPath)}, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                folderId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            }
        } catch (Exception e) {
            Logger.error("find folder error! folder_path : " + newFolderPath + " ; inserType : " + type + " ; isRealSpace : " + privacyMode, e);
            throw new FileOperationException(e, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return folderId;
    }
}
