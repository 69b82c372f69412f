/*
 * Moves file records between FileDetail objects, held by the CryptoManager that ModelFactory
 * creates, and the map shape built by MediaStoreQuery. queryRecords and getAlbumList fetch records
 * by folder and turn them into file maps through buildMapList. getAlbumList also wraps each
 * folder, plus a fixed folder 0, in a folder map. toRecordsWithType goes the other way: it turns
 * MediaStoreQuery maps into FileDetail objects and decides their stored path under the app
 * directory. Each manager lookup here prints and swallows FileOperationException, but other
 * exceptions reach the caller.
 */
package com.syvaria.android.model;

import android.media.MediaMetadataRetriever;

import com.syvaria.android.App;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.entity.FileDetail;
import com.syvaria.android.model.entity.MediaRecord;
import com.syvaria.android.model.error.FileOperationException;
import com.syvaria.android.model.factory.ModelFactory;
import com.ixralor.syvaria.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between FileDetail records and the map shape used by MediaStoreQuery. The FileDetail
 * fields map to the keys the same way in both directions.
 */
public class RecordMapper {

    /**
     * Key-to-getter pairing must mirror toRecordsWithType exactly. For example, fileNameKey holds
     * getName() and filePathKey holds getDataPath().
     */
    private static List<Map<String, Object>> buildMapList(Integer insertType, List<FileDetail>
            fileDetailList) {
        // A null record list gives null, which queryRecords passes on as that folder's file list.
        if (fileDetailList == null) {
            return null;
        }
        List<Map<String, Object>> mapPhoneList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        FileDetail fileDetail;
        for (int i = 0; i < fileDetailList.size(); i++) {
            fileDetail = fileDetailList.get(i);
            map = new HashMap<String, Object>();
            map.put(MediaStoreQuery.fileNameKey, fileDetail.getName());
            map.put(MediaStoreQuery.filePathKey, fileDetail.getDataPath());
            map.put(MediaStoreQuery.fileSourceKey, fileDetail.getSourcePath());
            map.put(MediaStoreQuery.fileFolderIdKey, fileDetail.getFolderId());
            map.put(MediaStoreQuery.fileCheckKey, false);
            // insertType is unboxed here, so a null type throws NullPointerException. Types other
            // than 0 and 1 get only the common keys.
            if (insertType == 0) { // image
                map.put(MediaStoreQuery.fileSizeKey, fileDetail.getSize());
                map.put(MediaStoreQuery.photoTitleKey, fileDetail.getTitle());
                // The dates go in crossed: a record with dateAdded A and dateTaken T puts A under
                // photoDateTakenKey and T under photoDateModifyKey. toRecordsWithType reads them
                // back the same crossed way, so A returns to dateAdded and T to dateTaken.
                map.put(MediaStoreQuery.photoDateTakenKey, fileDetail.getDateAdded());
                map.put(MediaStoreQuery.photoDateAddKey, fileDetail.getDateModified());
                map.put(MediaStoreQuery.photoDateModifyKey, fileDetail.getDateTaken());
                map.put(MediaStoreQuery.photoLatitudeKey, fileDetail.getLatitude());
                map.put(MediaStoreQuery.photoLongitudeKey, fileDetail.getLongitude());
                map.put(MediaStoreQuery.photoOrientationKey, fileDetail.getOrientation());
                map.put(MediaStoreQuery.photoMimeTypeKey, fileDetail.getMimeType());
                map.put(MediaStoreQuery.photoWidthKey, fileDetail.getWidth());
                map.put(MediaStoreQuery.photoHeightKey, fileDetail.getHeight());
                map.put(MediaStoreQuery.photoDescriptionKey, fileDetail.getDescription());
            } else if (insertType == 1) { // video
                File file = new File(fileDetail.getDataPath());
                // Video size is read from the file at the data path rather than from the record,
                // so a missing file shows size 0.
                map.put(MediaStoreQuery.fileSizeKey, file.length());
                map.put(MediaStoreQuery.videoTitleKey, fileDetail.getTitle());
                map.put(MediaStoreQuery.videoDateTakenKey, fileDetail.getDateAdded());
                map.put(MediaStoreQuery.videoDateAddKey, fileDetail.getDateModified());
                map.put(MediaStoreQuery.videoDateModifyKey, fileDetail.getDateTaken());
                map.put(MediaStoreQuery.videoDurationKey, fileDetail.getDuration());
            }
            mapPhoneList.add(map);
        }
        return mapPhoneList;
    }

    /**
     * Uses folder id 0 for entries that have no source path.
     */
    public static List<FileDetail> toRecords(Integer insertType, 
            Integer privacyFlag, List<Map<String, Object>> maplist) {
        return RecordMapper.toRecordsWithType(insertType, privacyFlag, 0, maplist);
    }
    
    /**
     * Builds one FileDetail per map, in list order. A null map list gives an empty list, unlike
     * buildMapList's null. Value types must match what MediaStoreQuery stores: Long for size,
     * dates, width and height; Double for coordinates; Integer for orientation, duration and
     * folder id. A wrong type or a missing numeric key throws, and that exception is rethrown
     * unchanged.
     */
    public static List<FileDetail> toRecordsWithType(Integer insertType, Integer privacyFlag, 
            Integer folderId, List<Map<String, Object>> maplist) {
        try {
            if (maplist == null) {
                return new ArrayList<FileDetail>();
            }
            
            String filesDir = StorageConstants.APP_DIR;
            List<FileDetail> list = new ArrayList<FileDetail>();
            FileDetail fileDetail;
            for (int i = 0; i < maplist.size(); i++) {
                fileDetail = new FileDetail();
                fileDetail.setName((String) maplist.get(i).get(MediaStoreQuery.fileNameKey));
                fileDetail.setInsertType(insertType);
                fileDetail.setPrivacyFlag(privacyFlag);
                String source = (String) maplist.get(i).get(MediaStoreQuery.fileSourceKey);
                // A map without a source path is treated as fresh. Its path is prefixed with the app
                // directory, with "/fake_privacyspace" added when privacyFlag is not 1, and the raw
                // path becomes the source path.
                if (source == null 
                    || source.equals("")) {
                    // For example, with privacyFlag 0 and path "/storage/emulated/0/a.jpg", the
                    // data path becomes APP_DIR + "/fake_privacyspace/storage/emulated/0/a.jpg"
                    // and the source stays "/storage/emulated/0/a.jpg"; MediaScanner strips the
                    // same prefix back off. privacyFlag is unboxed here, so a null flag throws.
                    if (privacyFlag == 1) {
                        fileDetail.setDataPath(filesDir 
                            + (String) maplist.get(i).get(MediaStoreQuery.filePathKey));
                    } else {
                        fileDetail.setDataPath(filesDir 
                            + File.separator 
                            + "fake_privacyspace"
                            + (String) maplist.get(i).get(MediaStoreQuery.filePathKey));
                    }
                    fileDetail.setSourcePath((String) maplist.get(i).get(MediaStoreQuery.filePathKey));
                    fileDetail.setFolderId(folderId);
                } else {
                    // Maps that already have a source keep their path, source and folder id, which
                    // buildMapList stores under these same keys.
                    fileDetail.setDataPath((String) maplist.get(i).get(MediaStoreQuery.filePathKey));
                    fileDetail.setSourcePath((String) maplist.get(i).get(MediaStoreQuery.fileSourceKey));
                    fileDetail.setFolderId((Integer) maplist.get(i).get(MediaStoreQuery.fileFolderIdKey));
                }                
                if (insertType == 0) { // image
                    fileDetail.setSize(((Long) maplist.get(i).get(MediaStoreQuery.fileSizeKey)).longValue());
                    fileDetail.setTitle((String) maplist.get(i).get(MediaStoreQuery.photoTitleKey));
                    fileDetail.setDateAdded(((Long) maplist.get(i).get(MediaStoreQuery.photoDateTakenKey)).longValue());
                    fileDetail.setDateModified(((Long) maplist.get(i).get(MediaStoreQuery.photoDateAddKey)).longValue());
                    fileDetail.setDateTaken(((Long) maplist.get(i).get(MediaStoreQuery.photoDateModifyKey)).longValue());
                    fileDetail.setLatitude(((Double) maplist.get(i).get(MediaStoreQuery.photoLatitudeKey)).doubleValue());
                    fileDetail.setLongitude(((Double) maplist.get(i).get(MediaStoreQuery.photoLongitudeKey)).doubleValue());
                    fileDetail.setOrientation(((Integer) maplist.get(i).get(MediaStoreQuery.photoOrientationKey)).intValue());
                    fileDetail.setMimeType((String) maplist.get(i).get(MediaStoreQuery.photoMimeTypeKey));
                    fileDetail.setWidth(((Long) maplist.get(i).get(MediaStoreQuery.photoWidthKey)).longValue());
                    fileDetail.setHeight(((Long) maplist.get(i).get(MediaStoreQuery.photoHeightKey)).longValue());
                    fileDetail.setDescription((String) maplist.get(i).get(MediaStoreQuery.photoDescriptionKey));
                } else if (insertType == 1) { // video
                    fileDetail.setSize(((Long) maplist.get(i).get(MediaStoreQuery.fileSizeKey)).longValue());
                    fileDetail.setTitle((String) maplist.get(i).get(MediaStoreQuery.videoTitleKey));
                    fileDetail.setDateAdded(((Long) maplist.get(i).get(MediaStoreQuery.videoDateTakenKey)).longValue());
                    fileDetail.setDateModified(((Long) maplist.get(i).get(MediaStoreQuery.videoDateAddKey)).longValue());
                    fileDetail.setDateTaken(((Long) maplist.get(i).get(MediaStoreQuery.videoDateModifyKey)).longValue());
                    int duration = ((Integer) maplist.get(i).get(MediaStoreQuery.videoDurationKey)).intValue();
                    // A zero duration is read from the file's metadata instead, using the map's
                    // raw path rather than the data path built above. If that fails, for example
                    // when no duration is found and parseInt throws, the duration stays 0.
                    if (duration == 0) {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            String filePath = (String) maplist.get(i).get(MediaStoreQuery.filePathKey);
                            mmr.setDataSource(filePath);                
                            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            duration = Integer.parseInt(durationStr);                                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // release runs whether or not the read succeeded; an error from it
                                // is only printed.
                                mmr.release();
                            } catch (RuntimeException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    fileDetail.setDuration(duration);
                }
                list.add(fileDetail);
            }
            return list;
        } catch (Throwable e) {
            // sneakyThrow always throws, and the throw keyword here tells the compiler the method
            // ends, so no return is needed after the catch. The caught exception itself, checked
            // or not, reaches the caller with no wrapper.
            throw sneakyThrow(e);
        }        
    }

    public static List<Map<String, Object>> queryRecords(Integer folderId, Integer type,
                                                         boolean privacyMode) {
        List<FileDetail> fileDetailList = null;
        CryptoManager manager = ModelFactory.create();
        try {
            // When getFilesByFolder throws, the list stays null and the result is null.
            fileDetailList = manager.getFilesByFolder(folderId, type, privacyMode);
        } catch (FileOperationException e) {
            e.printStackTrace();
        }
        // type is buildMapList's insertType, choosing the image or video fields.
        return buildMapList(type, fileDetailList);
    }

    /**
     * The first entry uses folder id 0 whatever parentId is. Each folder from getFolders then adds
     * an entry whose file list comes from its own queryRecords call. If getFolders throws, only
     * the first entry is returned. A folder whose records could not be read carries a null file
     * list.
     */
    public static List<Map<String, Object>> getAlbumList(Integer parentId, Integer type,
                                                         boolean privacyMode) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        // Group 0 is the fixed private-album entry with id 0, filled by querying the records of
        // folder 0.
        map.put(MediaStoreQuery.folderNameKey, App.getInstance().getContext().getResources().getString(R.string.private_photos));
        map.put(MediaStoreQuery.folderIdKey, 0);
        map.put(MediaStoreQuery.folderParentIdKey, 0);
        map.put(MediaStoreQuery.folderSelectKey, false);
        map.put(MediaStoreQuery.folderListKey, queryRecords(0, type, privacyMode));
        list.add(map);

        CryptoManager manager = ModelFactory.create();
        List<MediaRecord> albumList = null;
        try {
            albumList = manager.getFolders(parentId, type, privacyMode);
            MediaRecord mediaRecord;
            if (albumList != null) {
                for (int i = 0; i < albumList.size(); i++) {
                    mediaRecord = albumList.get(i);
                    map = new HashMap<String, Object>();
                    map.put(MediaStoreQuery.folderNameKey, mediaRecord.getName());
                    map.put(MediaStoreQuery.folderIdKey, mediaRecord.getKey());
                    map.put(MediaStoreQuery.folderParentIdKey, mediaRecord.getParentId());
                    map.put(MediaStoreQuery.folderSelectKey, false);
                    map.put(MediaStoreQuery.folderListKey,
                            queryRecords(mediaRecord.getKey(), type, privacyMode));
                    list.add(map);
                }
            }
        } catch (FileOperationException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Names come back in getFolders order. A failure or a null folder list gives an empty list.
     */
    public static List<String> getFolderNames(Integer parentId, Integer type,
                                              boolean privacyMode) {
        List<String> folderNames = new ArrayList<String>();
        CryptoManager manager = ModelFactory.create();
        List<MediaRecord> albumList = null;
        try {
            albumList = manager.getFolders(parentId, type, privacyMode);
            if (albumList != null) {
                for (int i = 0; i < albumList.size(); i++) {
                    folderNames.add(albumList.get(i).getName());
                }
            }
        } catch (FileOperationException e) {
            e.printStackTrace();
        }
        return folderNames;
    }

    /**
     * Returns the key of the first folder whose name equals folderName. Returns 0 when none
     * matches or the lookup fails, which is also the id getAlbumList uses for the fixed private
     * album. A folder with a null name throws NullPointerException, which is not caught.
     */
    public static int getFolderId(Integer parentId, String folderName, Integer type,
                                  boolean privacyMode) {
        CryptoManager manager = ModelFactory.create();
        List<MediaRecord> albumList = null;
        int key = 0;
        try {
            albumList = manager.getFolders(parentId, type, privacyMode);
            if (albumList != null) {
                for (int i = 0; i < albumList.size(); i++) {
                    if (albumList.get(i).getName().equals(folderName)) {
                        key = albumList.get(i).getKey();
                        return key;
                    }
                }
            }
        } catch (FileOperationException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Rethrows the given throwable unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
