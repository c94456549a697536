/*
 * A plain holder that CutUtils.fillVideo fills, both for the source folder's videos and for the
 * phone's videos through AddSourceVideoBean.
 */
package com.dordalix.hbsdrone.cut.bean;

import android.graphics.Bitmap;

/** A video the editor cuts from (the album's download folder): its file, date, length and first frame. */
public class SourceVideoBean {
    private String path;
    /**
     * Milliseconds, either the file's last-modified time or the MediaStore's seconds times 1000;
     * the lists sort on it newest first.
     */
    private long date;
    /**
     * A 192x108 frame from the start of the video, or null when it could not be read.
     */
    private Bitmap mBitmap;
    /** The length as mm:ss. */
    private String playTime;
    /** The length in ms. */
    private long duration;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public Bitmap getmBitmap() { return mBitmap; }
    public void setmBitmap(Bitmap mBitmap) { this.mBitmap = mBitmap; }
    public String getPlayTime() { return playTime; }
    public void setPlayTime(String playTime) { this.playTime = playTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
