/*
 * Encrypts and decrypts files in the app directory through one shared FileCrypter, and keeps track
 * of temporary plaintext. getTmpDecryptedFile gives a viewer a readable file. Small files are
 * decrypted to a copy under TMP_DIR. Large files, or files that lack the space for a copy, are
 * loaded without one, and their path is written to the tmpfiles table. cleanupTmpFiles later
 * deletes TMP_DIR, then encrypts every path in that table again and drops each record once its
 * file encrypts. Thumbnails are cached by path and modification time, and a per-path lock stops
 * two threads from loading the same file at once.
 */
package com.syvaria.android.model.crypto;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.FileUtils;
import android.provider.MediaStore;

import com.syvaria.android.App;
import com.syvaria.android.Logger;
import com.syvaria.android.mapper.FileUtil;
import com.syvaria.android.model.constant.FileTypeHolder;
import com.syvaria.android.model.crypto.database.TmpFilesDatabaseHelper;
import com.syvaria.android.model.crypto.file.EncryptInfo;
import com.syvaria.android.model.crypto.file.FileCrypter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class FileEncryptionManager {

    private final String logTag = "PS_Encryptor";

    private static FileEncryptionManager instance;

    private CryptoKeys keyHolder;

    FileCrypter cryptor = null;

    /**
     * Keyed by absolute path followed by lastModified, so a rewritten file misses its old entry;
     * this class never removes entries, and it stores null bitmaps too.
     */
    private final Map<String, Bitmap> thumbnailCache =
            Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * Held while each record is encrypted again in cleanupTmpFiles, so overlapping cleanups handle
     * one record at a time.
     */
    private ReentrantLock tmpLock = new ReentrantLock();

    /**
     * Per-path locks taken in getTmpDecryptedFile.
     */
    private FileLockManager fileLocks = new FileLockManager();

    /**
     * Opens the tmpfiles table, whose DATA column lists paths that were loaded without a copy and
     * must be encrypted again.
     */
    private TmpFilesDatabaseHelper database;

    private int user;

    /**
     * applyPermissions stops climbing the directory tree when it reaches this directory.
     */
    private File rootDir;

    private FileEncryptionManager() {

        keyHolder = new CryptoKeys();
        rootDir = new File(StorageConstants.APP_DIR);
        user = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? -1 : 1000;
        database = new TmpFilesDatabaseHelper(App.getInstance().getContext(), "crypto.db");

    
        // The same key bytes serve every file; the FileCrypter is built once here and shared by
        // all methods.
        byte[] key = keyHolder.getKeyBytes();
        cryptor = new FileCrypter(key);

    }

    /**
     * Creates the single instance on the first call; every caller then shares its cache, locks and
     * database helper.
     */
    public static FileEncryptionManager getInstance() {

        if (instance == null) {
            instance = new FileEncryptionManager();
        }
        return instance;
    }

   
    /**
     * Sets permissions along the path up to rootDir first, takes the category from the path,
     * builds the EncryptInfo for it, and returns what writeEncryptedFile reports.
     */
    public synchronized boolean encryptFile(File file) {

        applyPermissions(file);

        FileTypeHolder.FileType type = FileUtil.getFileCategory(file.getAbsolutePath());
        EncryptInfo result = cryptor.buildEncryptInfo(type, file);
        if (cryptor.writeEncryptedFile(file, result)) {
            return true;
        }
        return false;
    }

    
    /**
     * On success the path's tmpfiles record is deleted, so a later cleanupTmpFiles does not
     * encrypt the restored file again.
     */
    public synchronized boolean decryptFile(File cryptedFile) {


        FileTypeHolder.FileType type = FileUtil.getFileCategory(cryptedFile.getAbsolutePath());

        if (cryptor.restoreFile(cryptedFile, type)) {
            //清理
            removeTmpFileRecord(cryptedFile.getAbsolutePath());
            return true;
        }
        return false;
    }

    
    /**
     * Returns the cached bitmap when the key is present, even if that bitmap is null; otherwise it
     * loads through the cryptor and caches the result. Example: /a/p.jpg last modified at 1700
     * gives the key "/a/p.jpg1700".
     */
    public synchronized Bitmap getThumbnail(File cFile) {

        Bitmap result = null;
        if (thumbnailCache.containsKey(cFile.getAbsolutePath()+cFile.lastModified())) {
            return thumbnailCache.get(cFile.getAbsolutePath()+cFile.lastModified());
        }

        result = cryptor.loadBitmap(cFile);

        thumbnailCache.put(cFile.getAbsolutePath()+cFile.lastModified(), result);

        return result;
    }

    /**
     * Loads a bitmap on every call, neither reading nor filling the cache.
     */
    public synchronized Bitmap loadThumbnail(File cFile) {
        return  cryptor.loadBitmap(cFile);
    }


  
    /**
     * Returns a readable file for an encrypted one, or null when there is no cryptor or another
     * thread holds the path's lock.
     */
    public synchronized File getTmpDecryptedFile(File encryptedFile) {

        if (cryptor == null) return null;
        Logger.d(logTag, "getTmpDecryptedFile :" + encryptedFile.getAbsolutePath());


        // An earlier copy, or a path still recorded in tmpfiles, is returned without decrypting
        // again.
        File tmpFile = findTmpFile(encryptedFile);
        if (tmpFile != null) {
            Logger.d(logTag, "tmp file exist,return " + tmpFile.getAbsolutePath());
            return tmpFile;
        }

        Logger.d(logTag, "begin tmp decrypto ");

        boolean needCopy = true;
        String path = encryptedFile.getAbsolutePath();
        long sourceSize = encryptedFile.length();

        // Files above 10 MiB (10,485,760 bytes) are never copied. Smaller ones are copied only if
        // free space allows, so a 4 MiB file on a full disk is also loaded without a copy.
        if (sourceSize > 1024 * 1024 * 10) {
            needCopy = false;
        } else {
            needCopy = FileUtil.hasEnoughSpace(path, sourceSize);
        }

        try {

            // Does not block: if another thread is loading the same path, this call returns null
            // rather than wait.
            boolean tryGet = fileLocks.tryAcquire(path);
            FileCrypter.LoadResult result = new FileCrypter.LoadResult();
            if (!tryGet) {
                return null;
            }
            result = cryptor.load(encryptedFile, needCopy);

            // The record makes findTmpFile return this path as already loaded, and makes
            // cleanupTmpFiles encrypt it again.
            if (!needCopy) {//重命名操作则记录到文件
                ContentValues values = new ContentValues();
                values.put(MediaStore.Files.FileColumns.DATA, encryptedFile.getAbsolutePath());
                insertTmpFileRecord(values);
                Logger.d(logTag, "rename tmp file ,insert to tmpfiles table");
            }

            // With no separate result file, the encrypted file's own path is handed back.
            if (result.file == null) {
                result.file = encryptedFile;
            }

            Logger.d(logTag, "tmp file =  " + result.file.getAbsolutePath());

            // Permissions are set on the returned file and its parents, so the app that opens it
            // can read it.
            applyPermissions(result.file);
            return result.file;
        } finally {

            // Drops the path's lock and its map entry on every exit from the try block.
            fileLocks.release(path);
        }
    }

    /**
     * 清理临时文件
     *
     */
    public void cleanupTmpFiles() {

        // Nothing is cleaned while there is no cryptor, because records can only be cleared by
        // encrypting them again.
        if (cryptor == null) {
            return;
        }


        File tmpDir = new File(StorageConstants.TMP_DIR);

        //删除tmp 文件夹
        if (tmpDir.exists()) {
            Logger.d(logTag, "Delete tmp folder");
            try {
                // Copies are removed first; a failure here is only logged, and the record pass
                // still runs.
                FileUtil.deleteDirectory(tmpDir);
            } catch (IOException e) {
                Logger.d(logTag, "Delete tmp folder fail!!!");
                e.printStackTrace();
            }
        }


        //删除tmp 文件记录
        ArrayList<String> records = queryTmpFilePaths();

        // queryTmpFilePaths returns null, not an empty list, when the table has no rows.
        if (records == null) return;

        boolean allEncrypted = true;
        for (String path : records) {
            try {
                tmpLock.lock();
                // encryptFile is synchronized on this manager, so it also waits for any decrypt or
                // load that is running.
                boolean encrypted = encryptFile(new File(path));
                Logger.d(logTag, "encrypt tmp file:" + path);
                if (encrypted) {
                    removeTmpFileRecord(path);
                }
                // One failure keeps allEncrypted false for the rest of the loop.
                allEncrypted &= encrypted;

            } finally {
                tmpLock.unlock();
            }
        }

        // a record whose file fails to encrypt again stays, for the next cleanup to retry
        if (allEncrypted) {
            clearTmpFilesDb();
        }
    }

    /**
     * Checks two places in order: first the copy in TMP_DIR named by FileCrypter.tmpFileName, then
     * a tmpfiles row for the exact absolute path. When a row is found, the encrypted file itself
     * is returned. Returns null when neither exists.
     */
    private File findTmpFile(File cFile) {

        File tmp = null;
        File tmpDir = new File(StorageConstants.TMP_DIR);
        Logger.d(logTag, "1 check  tmp file for copy");
        File desFile = new File(tmpDir, FileCrypter.tmpFileName(cFile));
        if (desFile.exists()) {
            return desFile;
        }

        Logger.d(logTag, "2 check  tmp file for rename");

        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.query("tmpfiles", new String[]{MediaStore.Files.FileColumns.DATA},
                MediaStore.Files.FileColumns.DATA + " = ?",
                new String[]{cFile.getAbsolutePath()}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            tmp = cFile;
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return tmp;

    }

  
    /**
     * The DATA column is passed as the null-column hack, so an empty ContentValues still inserts a
     * row; the database is closed after each write.
     */
    private void insertTmpFileRecord(ContentValues values) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.insert("tmpfiles", MediaStore.Files.FileColumns.DATA, values);
        db.close();
    }

    /**
     * 删除临时文件在数据库中的对应记录
     *
     * @param path 临时文件路径
     */
    public void removeTmpFileRecord(String path) {
        SQLiteDatabase db = database.getWritableDatabase();
        // Deletes every row with exactly this path; a path with no row leaves the table unchanged.
        db.delete("tmpfiles", MediaStore.Files.FileColumns.DATA + " = ?", new String[]{path});
        db.close();

    }


    /**
     * 查询所有未被删除的临时文件记录
     *
     * @return 临时文件路径
     */
    private ArrayList<String> queryTmpFilePaths() {
        // Stays null when the query finds no rows; rows whose DATA value is null are skipped.
        ArrayList<String> records = null;

        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.query("tmpfiles", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {

            records = new ArrayList<String>();

            while (cursor.moveToNext()) {


                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (path != null) {
                    records.add(path);
                }
            }

            cursor.close();
            db.close();

        } else if (cursor != null) {
            cursor.close();
        }
        return records;
    }

  
    private void clearTmpFilesDb() {
        SQLiteDatabase db = database.getWritableDatabase();

        // Deletes all rows; result is the number removed.
        int result = db.delete("tmpfiles", null, null);

        Logger.d(logTag, "clearTmpFilesDb end.result = " + result);
    }

   
    /**
     * Sets mode 0775 (octal), the user chosen in the constructor and group 1201 on the file, then
     * on each parent in turn. The walk ends only on reaching rootDir, so the file must lie under
     * it. Example: APP_DIR/TMP/a.jpg sets a.jpg, then TMP, then stops at APP_DIR.
     */
    private void applyPermissions(File file) {

        if (!rootDir.equals(file)) {
            FileUtils.setPermissions(file, 0775, user,   1201);
            applyPermissions(file.getParentFile());
        }
    }
}
