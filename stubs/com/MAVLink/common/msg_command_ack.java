// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// COMMAND_ACK, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_command_ack extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_COMMAND_ACK = 77;
    public static final String DEFINITION = "COMMAND_ACK: uint16_t command, uint8_t result";

    public int command;
    public short result;

    public msg_command_ack() {
        msgid = MAVLINK_MSG_ID_COMMAND_ACK;
    }

    public msg_command_ack(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
