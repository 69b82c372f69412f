/*
 * Opens a stored file in another app. It works out a MIME type from the extension, gets a
 * decrypted temporary file from FileEncryptionManager, and starts a VIEW intent with a URI to that
 * file. From Android N on, the URI comes from a FileProvider with a read grant; on earlier
 * versions it is a plain file URI. A missing type, a missing URI or a missing handler app all end
 * in the same cannot-open dialog. Calls made within a second of the last accepted one are dropped.
 */
package com.syvaria.android.model.crypto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.syvaria.android.Logger;
import com.syvaria.android.model.constant.FileTypeHolder;
import com.syvaria.android.model.file.FileMimeDetector;
import com.ixralor.syvaria.R;

import java.io.File;

public class FileOpener {


    /**
     * PHOTO and APP do nothing here; VIDEO, RECORD and FILE go to openFile. The repeat check runs
     * first, so even a PHOTO call restarts the one-second window.
     */
    public static void openByType(Context context, String path, FileTypeHolder.FileType type) {

        if (isRapidRepeat()) {
            return;
        }

        switch (type) {
            case PHOTO:
                break;
            case VIDEO:
            case RECORD:
            case FILE:
                openFile(context, path);
                break;
        }
    }

    /**
     * 打开文件操作
     */
    public static void openFile(Context context, String path) {


        String mime = getMimeType(path);
        Uri uri = null;

        Intent intent = new Intent();
        if (TextUtils.isEmpty(mime) || TextUtils.equals(mime, "*/*")) {
            showCannotOpenDialog(context);
            return;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = toContentUri(context, path);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                uri = toFileUri(path);
            }
            // uri is null when decryption or URI building threw.
            if (uri == null) {
                showCannotOpenDialog(context);
                return;
            }

            // NEW_TASK lets the activity start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(uri, mime);
        }

        try {

            // Catches the case where no installed app handles the type.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("activity not found!", e);

            showCannotOpenDialog(context);
        }
    }


    /**
     * get file mime type
     *
     * @param fileName  原始文件路径
     * @return 文件类型
     */
    public static String getMimeType(String fileName) {

        String type;
        int point = fileName.lastIndexOf('.');
        if (point != -1) {

            String ext = fileName.substring(point + 1,
                    fileName.length()).toLowerCase();
            type = FileMimeDetector.getMimeType(ext);
            if (ext.equals("mtz")) {
                type = "application/miui-mtz";
            }
            if (type == null) {

                type = "*/*";
            }
        } else {

            type = "*/*";
        }
        return type;
    }


    /**
     * tips for can't open this kind of file
     */
    private static void showCannotOpenDialog(Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getResources().getString(R.string.hint));
        alert.setMessage(context.getResources().getString(R.string.file_not_open));

        alert.setNegativeButton(R.string.cancel, null);
        // With back and outside taps disabled, only the cancel button dismisses the dialog.
        alert.setCancelable(false);
        alert.show();
    }


    /**
     * Decrypts to a temporary file and wraps it as a file URI; any exception yields null.
     */
    public static Uri toFileUri(String desPath) {

        Uri uri = null;
        try {

            File file = FileEncryptionManager.getInstance().getTmpDecryptedFile(new File(desPath));
            uri = Uri.fromFile(file);
        } catch (Exception e) {

            e.printStackTrace();

        }
        return uri;
    }


    /**
     * Same as toFileUri, but returns a content URI from the named FileProvider authority; any
     * exception yields null.
     */
    public static Uri toContentUri(Context context, String desPath) {

        Uri uri = null;
        try {

            File file = FileEncryptionManager.getInstance().getTmpDecryptedFile(new File(desPath));
            uri = FileProvider.getUriForFile(context, "com.syvaria.android.CryptoFileProvider", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }


    /**
     * Time of the last accepted open, in milliseconds; zero lets the first call through.
     */
    private static long lastOpenTime = 0;

    /**
     * Treats a call as a repeat when 0 < gap < 1000 ms, and then leaves lastOpenTime unchanged.
     * Example: after an open accepted at 5000, a call at 5400 (gap 400) is dropped, while one at
     * 6100 (gap 1100) is accepted and resets the time. A zero or negative gap is accepted.
     */
    private static boolean isRapidRepeat() {
        boolean result = false;

        long time = System.currentTimeMillis();
        long difTime = time - lastOpenTime;

        if (0 < difTime && difTime < 1000) {
            result = true;
        } else {
            lastOpenTime = time;
        }


        return result;
    }

}
