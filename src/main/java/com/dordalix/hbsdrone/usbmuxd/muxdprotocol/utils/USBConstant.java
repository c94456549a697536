/*
 * Start and end markers that bracket MAVLink and image data sent over USB; the two pairs hold
 * identical values.
 */
package com.dordalix.hbsdrone.usbmuxd.muxdprotocol.utils;

public class USBConstant {

    public static String mav_startFix = "F0E1";
    public static String mav_endFix = "1E0F";

    public static String img_startFix = "F0E1";
    public static String img_endFix = "1E0F";
}
