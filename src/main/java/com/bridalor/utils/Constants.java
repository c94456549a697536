package com.bridalor.utils;

/** Types of the frames on the USB link (the type digit of CodeData's frame). */
public class Constants {

    /** Album pictures and video. */
    public static final int USB_ALBUM = 1;
    /** MAVLink. */
    public static final int USB_MAVLINK = 3;
}
