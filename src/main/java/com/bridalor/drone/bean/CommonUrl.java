/*
 * Holds constants for the relay, camera and image link hosts, the MAVLink ports and the help and
 * terms pages. Hosts and pages pass through AddressSetting once, when the class loads, because all
 * of them are static final fields.
 */
package com.bridalor.drone.bean;

import com.dordalix.hbsdrone.utils.AddressSetting;

/**
 * The aircraft's and relay's addresses and ports, and the web pages the app shows. The relay
 * (192.168.31.151) takes the app's MAVLink on port 8812 and sends the aircraft's to the phone's
 * port 8813, as the USB link does through 127.0.0.1; the camera (192.168.31.111) serves the
 * video on 8855 and the image link (192.168.31.251) the pictures on 8856/8866.
 */
public class CommonUrl {

    public static final String alretraRelayIp = AddressSetting.host("192.168.31.151");
    public static final String alretraHeadIp = AddressSetting.host("192.168.31.111");
    public static final String picIp = AddressSetting.host("192.168.31.251");
    /**
     * The video port is a String while the MAVLink ports are ints, so callers use each in the type
     * given here.
     */
    public static final String alretraVideoPort = "8855";
    /** The phone's port for the MAVLink that the relay sends. */
    public static final int H_JOYSTICK_RECEIVE_PORT = 8813;
    /** The relay's port for the MAVLink that the app sends. */
    public static final int H_JOYSTICK_SEND_PORT = 8812;

    /** Terms of use and privacy pages; the caller appends the language code. */
    public static final String term_us = AddressSetting.url("https://www.vendor.example/agreement/term_us?lang=");
    /**
     * Like term_us, this needs the language code appended by the caller.
     */
    public static final String term_private = AddressSetting.url("https://www.vendor.example/agreement/term_private?lang=");
    /** How to connect the remote by USB. */
    public static final String USB_CONNECT_CN = AddressSetting.url("https://www.vendor.example/help/usb_connect_cn.html");
    public static final String USB_CONNECT_EN = AddressSetting.url("https://www.vendor.example/help/usb_connect_en.html");
}
