// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// MISSION_CLEAR_ALL, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_mission_clear_all extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_CLEAR_ALL = 45;
    public static final String DEFINITION = "MISSION_CLEAR_ALL: uint8_t target_system, uint8_t target_component";

    public short target_system;
    public short target_component;

    public msg_mission_clear_all() {
        msgid = MAVLINK_MSG_ID_MISSION_CLEAR_ALL;
    }

    public msg_mission_clear_all(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
