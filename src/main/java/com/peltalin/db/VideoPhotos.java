/*
 * Stores a media record as a LitePal table model: its type, path, play time, date, timestamp,
 * collect flag and selection flag. It has plain getters and setters, plus setVideoPhots, which
 * fills every field from a VideoPhoto so that a shown item can be saved as a row.
 */
package com.peltalin.db;

import org.litepal.crud.LitePalSupport;

public class VideoPhotos extends LitePalSupport {
    /**
     * Defaults to the empty string, so a record that was never given a type matches none of the
     * type codes.
     */
    private String type = "";//照片类型 0：视频 、1：照片 、2、文件夹
    private String photoVideoPath;//文件的路径
    private String photoVideoPlayTime;//文件的时间
    private String photoVideoDate;//文件的日期
    private Long durring;//时间戳
    private String isCollect;//是否收藏
    private Boolean isSelect = false;//是否被选中

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhotoVideoPath() {
        return photoVideoPath;
    }

    public void setPhotoVideoPath(String photoVideoPath) {
        this.photoVideoPath = photoVideoPath;
    }

    public String getPhotoVideoPlayTime() {
        return photoVideoPlayTime;
    }

    public void setPhotoVideoPlayTime(String photoVideoPlayTime) {
        this.photoVideoPlayTime = photoVideoPlayTime;
    }

    public String getPhotoVideoDate() {
        return photoVideoDate;
    }

    public void setPhotoVideoDate(String photoVideoDate) {
        this.photoVideoDate = photoVideoDate;
    }

    public Long getDurring() {
        return durring;
    }

    public void setDurring(Long durring) {
        this.durring = durring;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    /**
     * Copies all seven fields one to one, overwriting the type and isSelect defaults. The collect
     * and select values come from VideoPhoto's isCollect() and isSelect().
     */
    public void setVideoPhots(VideoPhoto videoPhoto) {
        this.type =videoPhoto.getType();
        this.photoVideoPath = videoPhoto.getPhotoVideoPath();
        this.photoVideoPlayTime =videoPhoto.getPhotoVideoPlayTime();
        this.photoVideoDate = videoPhoto.getPhotoVideoDate();
        this.durring =videoPhoto.getDurring();
        this.isCollect = videoPhoto.isCollect();
        this.isSelect = videoPhoto.isSelect();
    }
}
