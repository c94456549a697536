/*
 * Two static helpers with no shared state. getPic reads and decodes a picture from a URL.
 * onSaveBitmap writes a bitmap as JPEG, leaving any existing file with that name untouched.
 */
package com.dordalix.hbsdrone.share.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Fetches a drone picture over HTTP and saves it into a phone folder. */
public class SambaUtils {

    /** The picture at the drone's HTTP address, or null. Blocking: not on the main thread. */
    public static Bitmap getPic(String url) {
        // try-with-resources closes the stream on success and on failure. decodeStream gives null
        // for data that is not an image, so a null return means either a failed fetch or
        // undecodable content.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as dir/name (JPEG). Returns true only when that file already exists;
     * a fresh save returns false, as SaveImageToRaw.onSaveBitmap does.
     */
    public static boolean onSaveBitmap(Bitmap bitmap, Context context, String dir, String name) {
        File file = new File(dir, name);
        // An existing file is kept as it is, even if it holds a different picture.
        if (file.exists()) {
            return true;
        }
        // Creates the folder if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 90 of 100. A write failure is only logged, and the method still returns
            // false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
