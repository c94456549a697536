/*
 * A plain holder that CutUtils.getSourceData fills, one per .mp4 file in the crop folder.
 */
package com.dordalix.hbsdrone.cut.bean;

import android.graphics.Bitmap;

/** A clip the editor has cut: its file, length text, thumbnail and date (ms). */
public class HasCropBean {
    public String path;
    public String playTime;
    public Bitmap mImages;
    public long date;
}
