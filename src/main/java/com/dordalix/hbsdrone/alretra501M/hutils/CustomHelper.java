/*
 * Dispatches on a type string to a TakePhoto call; any string other than the two known ones does
 * nothing.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import android.net.Uri;

import com.dordalix.hbsdrone.utils.Constants;
import com.jph.takephoto.app.TakePhoto;

import java.io.File;

/**
 * Starts the choice of the user's photo: "takePhoto" takes a new one with the camera (into a file
 * under the user centre's folder), "pickPic" picks one from the gallery.
 */
public class CustomHelper {

    public static void selectPic(String type, TakePhoto takePhoto) {
        if ("takePhoto".equals(type)) {
            // The millisecond timestamp gives each capture its own file name; the parent folders
            // are made first so the capture has a place to write.
            File file = new File(Constants.USERCENTER + "temp/" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            takePhoto.onPickFromCapture(Uri.fromFile(file));
        } else if ("pickPic".equals(type)) {
            takePhoto.onPickFromGallery();
        }
    }
}
