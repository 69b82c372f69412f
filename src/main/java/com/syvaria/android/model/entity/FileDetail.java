/*
 * Plain data holder for the metadata of one stored file, with a getter and a setter for each field
 * and no checks.
 */
package com.syvaria.android.model.entity;

public class FileDetail {
    private String title;
    private String dataPath;
    /**
     * insertType, privacyFlag and folderId are boxed, so they are null until set, while the
     * primitive fields start at zero.
     */
    private Integer insertType;
    private Integer privacyFlag; // is_true: 1 in privacy mode, 0 in normal mode
    private String mimeType;
    private long size;
    private Integer folderId;
    private String sourcePath;
    private long dateAdded;
    private long dateModified;
    private long dateTaken;
    /**
     * Latitude and longitude start at 0.0, which looks the same as a real zero coordinate.
     */
    private double latitude;
    private double longitude;
    private int orientation;
    private long width;
    private long height;
    private String description;
    /**
     * Kept apart from title; nothing here ties the two together.
     */
    private String name;
    private int duration;


    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    /**
     * Returns null when unset; assigning the result to an int unboxes it and throws
     * NullPointerException.
     */
    public Integer getInsertType() {
        return insertType;
    }

    public void setInsertType(Integer insertType) {
        this.insertType = insertType;
    }

    /**
     * Returns null when unset, like getInsertType.
     */
    public Integer getPrivacyFlag() {
        return privacyFlag;
    }

    public void setPrivacyFlag(Integer privacyFlag) {
        this.privacyFlag = privacyFlag;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Returns null when unset, like getInsertType.
     */
    public Integer getFolderId() {
        return folderId;
    }

    public void setFolderId(Integer folderId) {
        this.folderId = folderId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
