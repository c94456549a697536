/*
 * Global copy of the AlretraUSBClient stopped flag; it stays true until an open is requested.
 */
package com.dordalix.hbsdrone.usbmuxd.usb;

public class ConnectStatus {
    public static boolean mIsStoped = true;
}
