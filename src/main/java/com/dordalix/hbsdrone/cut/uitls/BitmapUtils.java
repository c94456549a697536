/*
 * Decodes a picture file in two passes: first the bounds only, then a decode downsampled by a
 * power of two.
 */
package com.dordalix.hbsdrone.cut.uitls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** The photo editor's picture loading. */
public class BitmapUtils {
    /** The longest side a picture is decoded at (a GL texture's usual limit). */
    private static final int MAX_SIDE = 2048;

    /** The picture at path, halved until its longest side fits MAX_SIDE; null when it cannot be read. */
    public static Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For example, 4000x3000: 4000/1 is over 2048 but 4000/2 = 2000 fits, so sample 2 decodes
        // at 2000x1500. When the bounds pass fails, both sides are -1 and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
