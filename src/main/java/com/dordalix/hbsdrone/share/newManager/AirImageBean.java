/*
 * Plain data holder for one media item: id, bitmap, path strings, smbToHttpURL, play time, a long
 * date and an int picture flag, plus a per-item checked state. A static flag shared by all
 * instances controls whether checkboxes are visible.
 */
package com.dordalix.hbsdrone.share.newManager;

import android.graphics.Bitmap;

public class AirImageBean {
    private int id;
    private Bitmap bitmap;
    private String path;
    private String playTime;
    private String downloadPath;
    private long date;
    /**
     * Per-item selection state; it is separate from the static checkboxVisibility, so hiding the
     * checkboxes does not clear it.
     */
    private boolean isCheck;
    /**
     * Static, so one value is shared by every instance; changing it through the field or the
     * setter changes checkbox visibility for all items at once.
     */
    public static boolean checkboxVisibility = false;
    /**
     * Stored as an int rather than a boolean; this class gives no meaning to its values.
     */
    private int isPicture;
    private String smbToHttpURL;
    private String imagePath;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getDate(){
        return this.date;
    }

    public void setDate(long date){
        this.date=date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getIsPicture() {
        return isPicture;
    }

    public void setIsPicture(int isPicture) {
        this.isPicture = isPicture;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public static boolean isCheckboxVisibility() {
        return checkboxVisibility;
    }

    public static void setCheckboxVisibility(boolean checkboxVisibility) {
        AirImageBean.checkboxVisibility = checkboxVisibility;
    }

    public String getSmbToHttpURL() {
        return smbToHttpURL;
    }

    public void setSmbToHttpURL(String smbToHttpURL) {
        this.smbToHttpURL = smbToHttpURL;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
