/*
 * Describes one album item that ImageUtil fills in: its path, last-modified time (used for
 * ordering), picture or video flag, a video's length and a decoded thumbnail. The checkbox flag is
 * static, so calling setCheckboxVisibility on any bean changes it for all of them.
 */
package com.dordalix.hbsdrone.share.newManager;

import android.graphics.Bitmap;

/** One picture or video of the phone's album; the application keeps the one being viewed. */
public class SDcardImageBean {
    /** Whether the album rows show their selection boxes (one switch for every row). */
    public static boolean checkboxVisibility = false;

    private String tempImageViewPath = "";
    /**
     * path and date are public and also have accessors. ImageUtil sets date from
     * File.lastModified, in milliseconds.
     */
    public String path;
    public long date;
    /** 0 = picture, 1 = video. */
    private int isPicture;
    /** A video's length as m:ss. */
    private String playTime;
    /**
     * The bean holds a reference to the decoded thumbnail for as long as the bean is kept.
     */
    private Bitmap bitmap;

    public String getTempImageViewPath() {
        return tempImageViewPath;
    }

    public void setTempImageViewPath(String tempImageViewPath) {
        this.tempImageViewPath = tempImageViewPath;
    }

    public void setCheckboxVisibility(boolean visible) {
        checkboxVisibility = visible;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public int getIsPicture() { return isPicture; }
    public void setIsPicture(int isPicture) { this.isPicture = isPicture; }
    public String getPlayTime() { return playTime; }
    public void setPlayTime(String playTime) { this.playTime = playTime; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
