// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// PARAM_REQUEST_READ, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_param_request_read extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_PARAM_REQUEST_READ = 20;
    public static final String DEFINITION = "PARAM_REQUEST_READ: uint8_t target_system, uint8_t target_component, char[16] param_id, int16_t param_index";

    public short target_system;
    public short target_component;
    public byte[] param_id = new byte[16];
    public short param_index;

    public msg_param_request_read() {
        msgid = MAVLINK_MSG_ID_PARAM_REQUEST_READ;
    }

    public msg_param_request_read(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
