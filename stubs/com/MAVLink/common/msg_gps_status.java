// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// GPS_STATUS, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_gps_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_GPS_STATUS = 25;
    public static final String DEFINITION = "GPS_STATUS: uint8_t satellites_visible, uint8_t[20] satellite_prn, uint8_t[20] satellite_used, uint8_t[20] satellite_elevation, uint8_t[20] satellite_azimuth, uint8_t[20] satellite_snr";

    public short satellites_visible;
    public short[] satellite_prn = new short[20];
    public short[] satellite_used = new short[20];
    public short[] satellite_elevation = new short[20];
    public short[] satellite_azimuth = new short[20];
    public short[] satellite_snr = new short[20];

    public msg_gps_status() {
        msgid = MAVLINK_MSG_ID_GPS_STATUS;
    }

    public msg_gps_status(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
