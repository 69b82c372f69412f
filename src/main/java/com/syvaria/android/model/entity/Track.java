/*
 * Describes one music file for display: title, duration, artist, album and an info line that is
 * filled in when first needed. Equality and hashing use only the title.
 */
package com.syvaria.android.model.entity;

import android.text.TextUtils;

import com.syvaria.android.mapper.FileInfoHelper;
import com.syvaria.android.mapper.StringUtils;

/**
 *  music info object
 */
public class Track {
    private String path;//music original path
    private String title;//music name
    private String duration;//music duration
    private String subtitle;//file info
    private String artist;//artist
    private String album; //album

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Fills subtitle from formatFileSize(title) when it is blank or starts with "0.00", stores the
     * result back in the field, and returns it.
     */
    public String getSubtitle() {

        if (StringUtils.isBlank(subtitle) || subtitle.startsWith("0.00")) {
            subtitle = FileInfoHelper.getInstance().formatFileSize(title);
        }
        return subtitle;
    }

    public Track() {
    }

    public Track(String title, String duration, String artist, String album) {
        this.title = title;
        this.duration = duration;
        this.artist = artist;
        this.album = album;
    }

    /**
     * Sets a null duration to "00:00", fills subtitle as getSubtitle does, and joins the two with
     * three spaces: duration "03:15" and subtitle S give "03:15   S". Both fields keep the changed
     * values.
     */
    public String getSummary() {
        if (duration == null) {
            duration = "00:00";
        }

        if (StringUtils.isBlank(subtitle) || subtitle.startsWith("0.00")) {
            subtitle = FileInfoHelper.getInstance().formatFileSize(title);
        }

        return String.format("%1$s   %2$s", duration, subtitle);
    }

    /**
     * Two tracks with equal titles, including two null titles, are equal whatever their path or
     * artist; any other kind of object falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Track) {
            Track item = (Track) o;
            return TextUtils.equals(this.getTitle(), item.getTitle());

        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal titles give equal hashes, and a null title hashes to 0.
        return title == null ? 0 : title.hashCode();
    }
}
