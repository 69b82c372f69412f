/*
 * Reads images, videos and recordings from the platform MediaStore and turns each row into a map
 * keyed by the public key constants. queryMedia chooses the content URI, path filter, column list
 * and sort order for a media type and hands them to queryMediaList. queryMediaList builds the maps
 * and returns null when there are no rows or any error occurs. getFolderList groups those maps
 * into folder maps: by parent directory name for the external volume, or by description for the
 * secure volume. countMedia counts the rows the same filter would return. RecordMapper reads these
 * same keys, so the value types stored here must stay as they are.
 */
package com.syvaria.android.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syvaria.android.mapper.FileUtil;
import com.ixralor.syvaria.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreQuery {
    /**
     * Selects the URI, filter, columns and sort order used by queryMedia and countMedia.
     */
    public static enum MediaType {
        IMAGE,
        VIDEO,
        RECORD,
    };
    private static int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Keys of the per-file maps. fileFolderIdKey and fileSourceKey are set only by RecordMapper,
     * and filePicKey only by queryMediaList.
     */
    public static String filePicKey = "filepic";
    public static String fileNameKey = "filename";
    public static String fileSizeKey = "filesize";
    public static String filePathKey = "filepath";
    public static String fileFolderIdKey = "filefolderid";
    public static String fileCheckKey = "filecheck";
    public static String fileSourceKey = "filesource";

    /**
     * Keys of the folder maps built by getFolderList and RecordMapper.getAlbumList; folderListKey
     * holds that folder's list of file maps, and folderIdKey and folderParentIdKey are set only by
     * RecordMapper.
     */
    public static String folderNameKey = "foldername";
    public static String folderIdKey = "folderid";
    public static String folderParentIdKey = "folderparentid";
    public static String folderSelectKey = "folderselect";
    public static String folderListKey = "folderlist";

    /**
     * Image-only keys. queryMediaList stores Long for the three dates, width and height, Double
     * for latitude and longitude, and Integer for orientation, which are the types
     * RecordMapper.toRecordsWithType casts them back to.
     */
    public static String photoTitleKey = "phototitle";
    public static String photoDateTakenKey = "photodatetaken";
    public static String photoDateAddKey = "photodateadd";
    public static String photoDateModifyKey = "photodatemodify";
    public static String photoLatitudeKey = "photolatitude";
    public static String photoLongitudeKey = "photolongitude";
    public static String photoOrientationKey = "photoorientation";
    public static String photoMimeTypeKey = "photomimetype";
    public static String photoWidthKey = "photowidth";
    public static String photoHeightKey = "photoheight";
    public static String photoDescriptionKey = "photodescription";

    /**
     * Video-only keys. The dates are stored as Long and the duration as Integer, matching
     * RecordMapper's casts.
     */
    public static String videoTitleKey = "vediotitle";
    public static String videoDateTakenKey = "vediodatetaken";
    public static String videoDateAddKey = "vediodateadd";
    public static String videoDateModifyKey = "vediodatemodify";
    public static String videoDurationKey = "vedioduration";

    public static String recordTitleKey = "recordtitle";
    public static String recordDurationKey = "recordduration";

    /**
     * queryMediaList tells the media type apart by projection length alone: 13 columns for images,
     * 7 for videos and 4 for recordings. Adding or removing a column in any of these three arrays
     * must keep the three lengths distinct, or rows are read by the wrong branch.
     */
    private static String[] imageProjection = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DESCRIPTION
    };
    private static String[] videoProjection = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DURATION
    };
    private static String[] recordProjection = {
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION
    };

    /**
     * When secureVolume is true the "secure" volume is queried instead of the external content URI.
     */
    private static Uri imageContentUri(boolean secureVolume) {
        return secureVolume
                ? MediaStore.Images.Media.getContentUri("secure") : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Makes the same volume choice as imageContentUri, for the video tables.
     */
    private static Uri videoContentUri(boolean secureVolume) {
        return secureVolume
                ? MediaStore.Video.Media
                .getContentUri("secure") : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Recordings always use the external audio table, whatever secureVolume says. A null mediaType
     * makes the switch throw NullPointerException.
     */
    public static Uri getContentUri(MediaType mediaType, boolean secureVolume) {
        Uri uri = null;
        switch (mediaType) {
            case IMAGE:
                uri = imageContentUri(secureVolume);
                break;
            case VIDEO:
                uri = videoContentUri(secureVolume);
                break;
            case RECORD:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                break;
        }
        return uri;
    }

    /**
     * Builds raw SQL WHERE text for each type. The filter is the same for the secure and external
     * volumes.
     */
    private static String getSelection(MediaType mediaType) {
        String where = null;
        switch (mediaType) {
            // Images are limited to paths under /storage/emulated/ with no mime check, while
            // videos also need a video/ mime type.
            case IMAGE:
                where = "(_data like '/storage/emulated/%')";
                break;
            case VIDEO:
                where = "(mime_type like 'video/%'  and _data like '/storage/emulated/%')";
                break;
            case RECORD:
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                // With a saved path such as "Rec", the filter is _data like '%/Rec/%', which
                // matches that folder name at any depth. With no saved path, three fixed recorder
                // folders are matched instead.
                String path = FileUtil.loadSavePath();
                if (!TextUtils.isEmpty(path)) {
                    sb.append(MediaStore.Audio.Media.DATA).append(" like '%/").append(path).append("/%'");
                } else {
                    sb.append("_data like '%/My Records/Normal Records/%' or ");
                    sb.append("_data like '%/Recording/%' or ");
                    sb.append("_data like '%/Recorder/Sound Recorder/%'");
                }
                sb.append(")");
                where = sb.toString();
                break;
            default:
                break;
        }
        return where;
    }

    /**
     * Returns the text after the last '/'. For example, "/a/b/c.jpg" gives "c.jpg", a path ending
     * in '/' gives an empty string, and a path with no '/' gives null.
     */
    private static String getFileName(String filepath) {
        String filename = null;
        String lastSeparator = "/";
        int filenameIndex = filepath.lastIndexOf(lastSeparator);
        if (filenameIndex != -1) {
            filename = filepath.substring(filenameIndex + 1);
        }
        return filename;
    }

    /**
     * Returns null, not an empty list, when the URI is null or the query returns no cursor or no
     * rows. Every map gets the common keys plus the type-specific ones chosen by projection
     * length. For videos, the list is afterwards resorted by the stored size.
     */
    private static List<Map<String, Object>> queryMediaList(Context context, Uri contentUri,
                                                            String selection,
                                                            String[] projection,
                                                            String sortOrder) {
        if (contentUri == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(contentUri, projection,
                selection, null, sortOrder);
        List<Map<String, Object>> dataList = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                dataList = new ArrayList<Map<String, Object>>();
                Map<String, Object> map;
                while (cursor.moveToNext()) {
                    // The Images DATA and SIZE names are the shared MediaColumns names, so these
                    // reads also work for video and audio rows.
                    String filepath = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String filename = getFileName(filepath);
                    long filesize = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                    map = new HashMap<String, Object>();
                    // Every item starts with the launcher icon's resource id as its picture.
                    map.put(filePicKey, R.drawable.ic_launcher);
                    map.put(fileNameKey, filename);
                    map.put(filePathKey, filepath);
                    map.put(fileCheckKey, false);
                    if (projection.length == imageProjection.length) { // image
                        map.put(fileSizeKey, filesize);
                        map.put(photoTitleKey,
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.TITLE)));
                        map.put(photoDateTakenKey,
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)));
                        map.put(photoDateAddKey,
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                        map.put(photoDateModifyKey,
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)));
                        map.put(photoLatitudeKey,
                                cursor.getDouble(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE)));
                        map.put(photoLongitudeKey,
                                cursor.getDouble(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE)));
                        map.put(photoOrientationKey,
                                cursor.getInt(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)));
                        map.put(photoMimeTypeKey,
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
                        map.put(photoWidthKey,
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)));
                        map.put(photoHeightKey,
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)));
                        map.put(photoDescriptionKey,
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DESCRIPTION)));
                    } else if (projection.length == videoProjection.length) { // video
                        // Video size comes from the file on disk rather than the SIZE column, so a
                        // missing file gives 0.
                        File file = new File(filepath);
                        map.put(fileSizeKey, file.length());
                        map.put(videoTitleKey,
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                        map.put(videoDateTakenKey,
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)));
                        map.put(videoDateAddKey,
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));
                        map.put(videoDateModifyKey,
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)));
                        map.put(videoDurationKey,
                                cursor.getInt(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    } else if (projection.length == recordProjection.length) { // record
                        map.put(fileSizeKey, filesize);
                        map.put(recordTitleKey,
                                cursor.getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                        map.put(recordDurationKey,
                                cursor.getInt(cursor
                                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                    }
                    dataList.add(map);
                }
            }
        } finally {
            // Closing here runs even when a column lookup above throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // The query sorted by the SIZE column, but the maps hold file lengths, so the list is
        // sorted again by those. Collections.sort is stable, so equal sizes keep the query's
        // order; for example, stored sizes 10, 5, 5 end up as 5, 5, 10.
        if (dataList != null && projection.length == videoProjection.length) {
            Collections.sort(dataList,
                    new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareBySize((Map<String, Object>) o1,
                                    (Map<String, Object>) o2);
                        }

                        public int compareBySize(Map<String, Object> videoItem1,
                                                 Map<String, Object> videoItem2) {
                            // Both values are Long, because every map in this list went through
                            // the video branch that stores file.length().
                            Long videoSize1 = (Long) videoItem1.get(MediaStoreQuery.fileSizeKey);
                            Long videoSize2 = (Long) videoItem2.get(MediaStoreQuery.fileSizeKey);
                            if (videoSize1 > videoSize2) {
                                return 1;
                            } else if (videoSize1.longValue() == videoSize2.longValue()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });
        }
        return dataList;
    }

    /**
     * Any exception thrown while querying or reading rows is swallowed and gives null, the same
     * result as no rows.
     */
    public static List<Map<String, Object>> queryMedia(Context context, MediaType mediaType,
                                                       boolean secureVolume) {
        Uri contentUri = getContentUri(mediaType, secureVolume);
        String selection = getSelection(mediaType);
        String[] projection = null;
        String sortOrder = null;
        // Images are sorted newest first by modification date, videos by ascending size, and
        // recordings newest first.
        if (mediaType == MediaType.IMAGE) {
            projection = imageProjection;
            sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        } else if (mediaType == MediaType.VIDEO) {
            projection = videoProjection;
            sortOrder = MediaStore.Video.Media.SIZE + " ASC";
        } else if (mediaType == MediaType.RECORD) {
            projection = recordProjection;
            sortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " DESC";
        }
        List<Map<String, Object>> list = null;
        try {
            list = queryMediaList(context, contentUri, selection, projection, sortOrder);
        } catch (Exception ex) {
        }
        return list;
    }

    /**
     * Entry 0 is fixed. For the external volume it is the all-photos entry holding the whole
     * result list, which may be null. For the secure volume it is the private-photos entry, which
     * starts empty and collects matching items. Each item then joins the first entry with the same
     * name or starts a new one, so entries keep the order in which names first appear.
     */
    public static List<Map<String, Object>> getFolderList(Context context, MediaType mediaType,
                                                          boolean secureVolume,
                                                          boolean isAll, String folderName) {
        List<Map<String, Object>> list = queryMedia(context, mediaType, secureVolume);
        List<Map<String, Object>> folderList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        if (!secureVolume) {
            map = new HashMap<String, Object>();
            map.put(folderNameKey, context.getResources().getString(R.string.all_photos));
            map.put(folderSelectKey, false);
            map.put(folderListKey, list);
            folderList.add(map);
        } else {
            map = new HashMap<String, Object>();
            map.put(folderNameKey, context.getResources().getString(R.string.private_photos));
            map.put(folderSelectKey, false);
            map.put(folderListKey, new ArrayList<Map<String, Object>>());
            folderList.add(map);
        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String folderNameTemp = null;
                if (!secureVolume) {
                    // The folder name is the parent directory's name. For example,
                    // "/storage/emulated/0/DCIM/Camera/a.jpg" loses "/a.jpg" and yields "Camera".
                    // Every path the filters allow contains separators, and both substring calls
                    // depend on that.
                    String path = (String) list.get(i).get(MediaStoreQuery.filePathKey);
                    path = path.substring(0, path.lastIndexOf(File.separator));
                    folderNameTemp = path.substring(path.lastIndexOf(File.separator) + 1);
                } else {
                    // Secure items are grouped by description. A null or empty description, or
                    // either of two fixed private-album names, is mapped to the localized
                    // private-photos name, so the item lands in entry 0.
                    folderNameTemp = (String) list.get(i).get(MediaStoreQuery.photoDescriptionKey);
                    if (folderNameTemp == null
                            || folderNameTemp.equals("")
                            || folderNameTemp.equals("私密相册")
                            || folderNameTemp.equals("Private photos")) {
                        folderNameTemp = context
                                .getResources().getString(R.string.private_photos);
                    }
                }
                boolean bExist = false;
                // On the external volume the search starts at 1, so items never join the
                // all-photos entry, and a directory named like that entry still gets its own
                // entry. On the secure volume it starts at 0, so items can join the private-photos
                // entry.
                for (int j = secureVolume ? 0 : 1; j < folderList.size(); j++) {
                    if (((String) folderList.get(j).get(MediaStoreQuery.folderNameKey))
                            .equals(folderNameTemp)) {
                        ((List<Map<String, Object>>) folderList.get(j)
                                .get(MediaStoreQuery.folderListKey)).add(list.get(i));
                        bExist = true;
                        break;
                    }
                }
                if (!bExist) {
                    map = new HashMap<String, Object>();
                    map.put(folderNameKey, folderNameTemp);
                    map.put(folderSelectKey, false);
                    List<Map<String, Object>> filelist = new ArrayList<Map<String, Object>>();
                    filelist.add(list.get(i));
                    map.put(folderListKey, filelist);
                    folderList.add(map);
                }
            }
        }
        // Otherwise returns the file list of the first entry named folderName, or null when none
        // matches. folderName must not be null in that case.
        if (isAll) {
            return folderList;
        } else {
            for (int i = 0; i < folderList.size(); i++) {
                if (folderName.equals((String) folderList.get(i)
                        .get(MediaStoreQuery.folderNameKey))) {
                    return (List<Map<String, Object>>) folderList.get(i)
                            .get(MediaStoreQuery.folderListKey);
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 for a null URI or a null cursor. Unlike queryMedia, exceptions from the query are
     * not caught and reach the caller.
     */
    private static int countRows(Context context, Uri contentUri, String selection,
                                 String[] projection) {
        if (contentUri == null) {
            return 0;
        }
        Cursor cursor = context.getContentResolver().query(contentUri, projection, selection,
                null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Uses the same URI and filter as queryMedia, so for the same arguments the count equals the
     * number of maps queryMedia returns when its query succeeds; where queryMedia gives null for
     * no rows, this gives 0. Only the row count is used, so two columns suffice.
     */
    public static int countMedia(Context context, MediaType mediaType, boolean secureVolume) {
        Uri contentUri = getContentUri(mediaType, secureVolume);
        String selection = getSelection(mediaType);
        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE
        };
        return countRows(context, contentUri, selection, projection);
    }
}
