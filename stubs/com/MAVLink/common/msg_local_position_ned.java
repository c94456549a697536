// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// LOCAL_POSITION_NED, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_local_position_ned extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_LOCAL_POSITION_NED = 32;
    public static final String DEFINITION = "LOCAL_POSITION_NED: uint32_t time_boot_ms, float x, float y, float z, float vx, float vy, float vz";

    public long time_boot_ms;
    public float x;
    public float y;
    public float z;
    public float vx;
    public float vy;
    public float vz;

    public msg_local_position_ned() {
        msgid = MAVLINK_MSG_ID_LOCAL_POSITION_NED;
    }

    public msg_local_position_ned(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
