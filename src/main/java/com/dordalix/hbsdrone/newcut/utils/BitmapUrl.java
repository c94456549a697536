/*
 * Pairs a path string with an optional Bitmap; ExtractFrameWorkThread builds it with a null
 * bitmap.
 */
package com.dordalix.hbsdrone.newcut.utils;

import android.graphics.Bitmap;

public class BitmapUrl {
    public String url;
    public Bitmap bitmap;

    public BitmapUrl(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }
}
