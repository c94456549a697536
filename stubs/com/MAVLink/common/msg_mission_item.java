// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// MISSION_ITEM, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_mission_item extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_ITEM = 39;
    public static final String DEFINITION = "MISSION_ITEM: uint8_t target_system, uint8_t target_component, uint16_t seq, uint8_t frame, uint16_t command, uint8_t current, uint8_t autocontinue, float param1, float param2, float param3, float param4, float x, float y, float z";

    public short target_system;
    public short target_component;
    public int seq;
    public short frame;
    public int command;
    public short current;
    public short autocontinue;
    public float param1;
    public float param2;
    public float param3;
    public float param4;
    public float x;
    public float y;
    public float z;

    public msg_mission_item() {
        msgid = MAVLINK_MSG_ID_MISSION_ITEM;
    }

    public msg_mission_item(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
