// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// RESOURCE_REQUEST, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_resource_request extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_RESOURCE_REQUEST = 142;
    public static final String DEFINITION = "RESOURCE_REQUEST: uint8_t request_id, uint8_t uri_type, uint8_t[120] uri, uint8_t transfer_type, uint8_t[120] storage";

    public short request_id;
    public short uri_type;
    public short[] uri = new short[120];
    public short transfer_type;
    public short[] storage = new short[120];

    public msg_resource_request() {
        msgid = MAVLINK_MSG_ID_RESOURCE_REQUEST;
    }

    public msg_resource_request(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
