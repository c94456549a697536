/*
 * Loads a picture from a folder and a file name, either as a bitmap or wrapped as a drawable, and
 * gives null whenever nothing can be shown.
 */
package com.dordalix.hbsdrone.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/** The start-up advertisement picture saved on the phone, or null when there is none. */
public class GetImageFromSDcard {

    public Bitmap getSDcardBitmap(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        // BitmapFactory also gives null for a file that exists but cannot be decoded, so callers
        // handle a single null case.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public Drawable getSDcardDrawable(String dirPath, String fileName) {
        Bitmap bitmap = getSDcardBitmap(dirPath, fileName);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }
}
