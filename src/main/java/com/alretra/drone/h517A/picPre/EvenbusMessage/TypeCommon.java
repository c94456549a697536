package com.alretra.drone.h517A.picPre.EvenbusMessage;

/**
 * What the app is busy with, shared between the album, the firmware update, the USB link and
 * the drone link.
 */
public class TypeCommon {

    /** The album (picture preview) is open: USB type 1 frames are pictures, not video. */
    public static boolean isInAblum = false;
    /** A firmware update is running. */
    public static boolean isInUpdate = false;
    /** What the running update updates (0 none). */
    public static int updatingType = 0;
    /** The phone's position is sent to the aircraft as the return point. */
    public static boolean sendPhoneLat = false;
}
