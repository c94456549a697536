/*
 * Immutable pair of a share target's label and icon, built once per entry and handed to the share
 * grid's adapter.
 */
package com.elnotix.bean;

import android.graphics.Bitmap;

/** 分享方式：名字和图标 */
public class ShareItem {
    private final String shareName;
    private final Bitmap shareIcon;

    public ShareItem(String shareName, Bitmap shareIcon) {
        this.shareName = shareName;
        this.shareIcon = shareIcon;
    }

    public String getShareName() {
        return shareName;
    }

    public Bitmap getShareIcon() {
        return shareIcon;
    }
}
