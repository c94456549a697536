/*
 * Holds one clip or picture entry for the trim screen: its VideoPhoto source, a start and end
 * time, and path and bitmap references. The constructor caps the end time at the source's
 * duration; the remaining path and view fields stay null until assigned elsewhere.
 */
package com.dordalix.hbsdrone.newcut.model;

import android.widget.ImageView;

import com.dordalix.hbsdrone.newcut.utils.BitmapUrl;
import com.peltalin.db.VideoPhoto;

import java.io.Serializable;

public class ImageBindInfo implements Serializable {

    public long startTime;
    public long endTime;
    public VideoPhoto videoPhot;
    public BitmapUrl bitmapUrl;
    public String thumbPath;
    public String trimFilePath;
    public String pic2fileTemp;
    public ImageView imageView;


    public ImageBindInfo(VideoPhoto videoPhot, long startTime, long endTime, String thumbPath, BitmapUrl bitmapUrl) {

        this.bitmapUrl = bitmapUrl;
        this.videoPhot = videoPhot;
        this.startTime = startTime;
        this.thumbPath = thumbPath;

        // videoPhot must be non-null here. For an end of 12000 with a duration of 9000, endTime is
        // stored as 9000; any end within the duration is kept as given.
        if (endTime > videoPhot.getDurring()){
            this.endTime = videoPhot.getDurring();
        }else this.endTime = endTime;

    }

}
