// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// ALTITUDE, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_altitude extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_ALTITUDE = 141;
    public static final String DEFINITION = "ALTITUDE: uint64_t time_usec, float altitude_monotonic, float altitude_amsl, float altitude_local, float altitude_relative, float altitude_terrain, float bottom_clearance";

    public long time_usec;
    public float altitude_monotonic;
    public float altitude_amsl;
    public float altitude_local;
    public float altitude_relative;
    public float altitude_terrain;
    public float bottom_clearance;

    public msg_altitude() {
        msgid = MAVLINK_MSG_ID_ALTITUDE;
    }

    public msg_altitude(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
