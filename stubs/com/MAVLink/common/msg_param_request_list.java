// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// PARAM_REQUEST_LIST, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_param_request_list extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_PARAM_REQUEST_LIST = 21;
    public static final String DEFINITION = "PARAM_REQUEST_LIST: uint8_t target_system, uint8_t target_component";

    public short target_system;
    public short target_component;

    public msg_param_request_list() {
        msgid = MAVLINK_MSG_ID_PARAM_REQUEST_LIST;
    }

    public msg_param_request_list(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
