/*
 * Fixed paths built once at class load from the external storage root; the crash-log folders sit
 * inside the suggestion folder.
 */
package com.lxj.feedback.utils;

import android.os.Environment;

/** Where the feedback screens keep the suggestion and the crash logs. */
public class Configure {
    public static final String filePath = Environment.getExternalStorageDirectory().getPath() + "/data/alretra/feedback/";
    public static final String systemerror_filePath = filePath + "systemerror/";
    public static final String systemerror_filePath_new = filePath + "systemerror_new/";
}
