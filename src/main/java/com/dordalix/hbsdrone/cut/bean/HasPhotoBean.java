/*
 * A photo entry that also carries one process-wide path shared by the photo editor.
 */
package com.dordalix.hbsdrone.cut.bean;

import com.dordalix.hbsdrone.share.newManager.SDcardImageBean;

/** A photo of the editor's photo list; the photo editor leaves the path of the picture it saved last. */
public class HasPhotoBean extends SDcardImageBean {
    /**
     * Static, so every caller shares it; it starts as an empty string.
     */
    private static String tempPicPath = "";

    public static String getTempPicPath() { return tempPicPath; }
    public static void setTempPicPath(String path) { tempPicPath = path; }
}
