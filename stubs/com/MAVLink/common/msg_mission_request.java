// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// MISSION_REQUEST, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_mission_request extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_REQUEST = 40;
    public static final String DEFINITION = "MISSION_REQUEST: uint8_t target_system, uint8_t target_component, uint16_t seq";

    public short target_system;
    public short target_component;
    public int seq;

    public msg_mission_request() {
        msgid = MAVLINK_MSG_ID_MISSION_REQUEST;
    }

    public msg_mission_request(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
