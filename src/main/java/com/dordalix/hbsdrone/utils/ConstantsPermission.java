/*
 * Lists the runtime permissions the app requests together, as one array.
 */
package com.dordalix.hbsdrone.utils;

import android.Manifest;

/** The dangerous permissions the app asks for (location, camera, storage, microphone). */
public class ConstantsPermission {

    /**
     * Fine and coarse location, and read and write storage, appear as pairs so both halves of each
     * pair are asked for at once.
     */
    public static final String[] permArray = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };
}
