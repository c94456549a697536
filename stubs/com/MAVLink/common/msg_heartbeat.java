// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// HEARTBEAT, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_heartbeat extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_HEARTBEAT = 0;
    public static final String DEFINITION = "HEARTBEAT: uint8_t type, uint8_t autopilot, uint8_t base_mode, uint32_t custom_mode, uint8_t system_status, uint8_t mavlink_version";

    public short type;
    public short autopilot;
    public short base_mode;
    public long custom_mode;
    public short system_status;
    public short mavlink_version;

    public msg_heartbeat() {
        msgid = MAVLINK_MSG_ID_HEARTBEAT;
    }

    public msg_heartbeat(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
