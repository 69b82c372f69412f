/*
 * Keeps the files table behind FileUris.filesUri in step with a list of file paths on disk.
 * collectFiles gathers the paths of visible files under a directory tree. scanBatch then inserts a
 * row for each path that has no row of the same insert type and privacy flag, and deletes rows of
 * that type and flag whose file is gone. Both passes select rows by the insert_type and is_true
 * columns, so rows of other types or of the other privacy mode are never touched. getMimeType
 * supplies the mime_type stored on new rows.
 */
package com.syvaria.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syvaria.android.Logger;
import com.syvaria.android.mapper.FileInfoHelper;
import com.syvaria.android.mapper.FileTypeChecker;
import com.syvaria.android.mapper.FileUtil;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.dao.FileUris;
import com.syvaria.android.model.dao.impl.ContentDaoImpl;
import com.syvaria.android.model.file.FileMimeDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaScanner {

    private static MediaScanner instance = null;
    /**
     * Every query, insert and delete in this class goes to this one URI.
     */
    private static final Uri dataUri = FileUris.filesUri;
    
    /**
     * Walks the tree depth first and appends the absolute path of each non-hidden, non-directory
     * entry to filesList. A hidden directory is skipped along with everything below it.
     */
    public static void collectFiles(String filePath, List<String> filesList) {
        if (filesList == null) {
            filesList = new ArrayList<String>();
        }
        File file = new File(filePath);
        // listFiles returns null when the path is not a directory or cannot be read, so such a
        // path adds nothing.
        File[] files = file.listFiles();
        if (files != null) {
            for (File childFile : files) {
                if (childFile.isHidden()) {
                    continue;
                }
                if (childFile.isDirectory()) {
                    collectFiles(childFile.getAbsolutePath(), filesList);
                } else {
                    filesList.add(childFile.getAbsolutePath());
                }
            }
        }
    }
    
    /**
     * Tries the image table first, then the platform table. A detected type is kept only if it is
     * an image type; otherwise the video table is used, which may still give null.
     */
    public static String getMimeType(Context context, String filePath) {
        String ext = FileInfoHelper.getInstance().getExtension(filePath);
        String mimeType = FileTypeChecker.getImageMimeType(ext);
        if (mimeType == null) {
            mimeType = FileMimeDetector.getMimeType(ext);
            if (mimeType == null 
                    || !mimeType.startsWith("image/")) {
                mimeType = FileTypeChecker.getVideoMimeType(ext);
            }
        }
        return mimeType;
    }

    /**
     * Runs the insert pass before the delete pass. Returns true when either pass inserted or
     * deleted at least one row.
     */
    public static boolean scanBatch(Context context, List<String> fileslist,
                                    int insertType, boolean privacyMode) {
        
        Logger.log("scanBatchImageVideoRecordNewDB start");

        boolean bInsertDB = insertMissingRecords(context, fileslist, insertType, privacyMode);

        boolean bDeleteDB = deleteStaleRecords(context, insertType, privacyMode);

        boolean bUpdateDB = (bInsertDB || bDeleteDB) ? true
                : false;

        Logger.log("scanBatchImageVideoRecordNewDB bInsertDB = " + bInsertDB);
        Logger.log("scanBatchImageVideoRecordNewDB bDeleteDB = " + bDeleteDB);
        Logger.log("scanBatchImageVideoRecordNewDB bUpdateDB = " + bUpdateDB);

        return bUpdateDB;
    }

    /**
     * For each path, looks for a row with the same _data, insert type and privacy flag, and
     * inserts a new row only when none is found. A null cursor counts as not found, so a failed
     * query still leads to an insert. Returns true if at least one row was inserted.
     */
    private static boolean insertMissingRecords(Context context,
                                                List<String> fileslist,
                                                int insertType,
                                                boolean privacyMode) {
        Logger.log("insertLoseRecord fileslist.size() = " + fileslist.size());
        ContentDaoImpl dao = new ContentDaoImpl();
        String filesDir = StorageConstants.APP_DIR;
        boolean bUpdateDB = false;
        String selection = null;
        for (int i = 0; i < fileslist.size(); i++) {
            // The path is bound as an argument, while the insert type and the 0 or 1 flag are
            // written into the text as numbers.
            selection = "_data=?";
            selection += " and insert_type="
                    + insertType;
            selection += " and is_true="
                    + (privacyMode ? 1 : 0);

            Cursor cursorquery = dao.query(dataUri, null, selection,
                    new String[] { fileslist.get(i) }, null);
            if (cursorquery == null || cursorquery.getCount() == 0) {

                ContentValues contentvalues = new ContentValues();
                contentvalues.put("_data", fileslist.get(i));
                
                String source = fileslist.get(i);
                // The stored source drops the app-directory prefix, plus "/fake_privacyspace" when
                // privacyMode is false. replaceFirst treats that prefix as a regex, so regex characters
                // in the directory name would change the match.
                if (source.startsWith(filesDir)) {
                    // For example, with privacyMode false, APP_DIR +
                    // "/fake_privacyspace/storage/emulated/0/a.jpg" is stored with source
                    // "/storage/emulated/0/a.jpg", which undoes the prefix added by
                    // RecordMapper.toRecordsWithType. A path under APP_DIR but outside
                    // fake_privacyspace does not match and keeps its full text.
                    source = source.replaceFirst(
                            filesDir + (privacyMode ? "" : File.separator + "fake_privacyspace"), "");
                }
                contentvalues.put("_source_data", source);
                File file = new File(fileslist.get(i));
                // title is the file name without its extension; name is the full file name.
                contentvalues.put("title", FileUtil.removeExtension(file.getName()));
                contentvalues.put("name", file.getName());
                contentvalues.put("insert_type", insertType);
                contentvalues.put("is_true", privacyMode ? 1 : 0);
                contentvalues.put("_folder_id", 0);
                // File.length gives 0 for a file that does not exist, so such a path is stored
                // with size 0.
                contentvalues.put("_size", file.length());
                // The three dates come from three separate clock reads, so they can differ by a
                // few milliseconds.
                contentvalues.put("date_added",
                        System.currentTimeMillis());
                contentvalues.put("date_modified",
                        System.currentTimeMillis());
                contentvalues.put("datetaken",
                        System.currentTimeMillis());
                // Rows inserted with insert type 2 get no mime_type value.
                if (insertType != 2) {
                    String mimeType = getMimeType(context, fileslist.get(i));
                    contentvalues.put("mime_type", mimeType);
                }

                Logger.log("contentvalues = " + fileslist.get(i));
                dao.insert(dataUri, contentvalues);
                bUpdateDB = true;
            }
            // Closed on every iteration, whether or not a row was inserted.
            if (cursorquery != null) {
                cursorquery.close();
            }
        }
        Logger.log("insertLoseRecord bUpdateDB = " + bUpdateDB);
        return bUpdateDB;
    }

    /**
     * Reads every row of the given insert type and privacy flag and deletes each one whose _data
     * path no longer exists on disk, using one delete per row. Any exception is printed and
     * swallowed, and the result is still true if rows were deleted before it.
     */
    private static boolean deleteStaleRecords(Context context, int insertType, boolean privacyMode) {
        Logger.log("deleteExtraRecord insertType = " + insertType);
        ContentDaoImpl dao = new ContentDaoImpl();
        String selection = "insert_type="
                + insertType;
        selection += " and is_true="
                + (privacyMode ? 1 : 0);
        boolean bUpdateDB = false;
        try {
            Cursor cursorquery = dao.query(dataUri, null, selection, null, null);
            if (null != cursorquery) {
                Logger.log("deleteExtraRecord cursorquery.getCount() = "
                        + cursorquery.getCount());
                String filepath;
                while (cursorquery.moveToNext()) {
                    filepath = cursorquery.getString(cursorquery
                            .getColumnIndexOrThrow("_data"));
                    if (!new File(filepath).exists()) {
                        // The shared selection is rebuilt so the delete matches only this path
                        // within the same type and flag.
                        selection = "_data=?";
                        selection += " and insert_type="
                                + insertType;
                        selection += " and is_true="
                                + (privacyMode ? 1 : 0);
                        dao.delete(dataUri, selection, new String[] { filepath });
                        bUpdateDB = true;
                    }
                }
                cursorquery.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("deleteExtraRecord bUpdateDB = " + bUpdateDB);
        return bUpdateDB;
    }

}
