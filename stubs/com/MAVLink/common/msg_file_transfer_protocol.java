// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// FILE_TRANSFER_PROTOCOL, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_file_transfer_protocol extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_FILE_TRANSFER_PROTOCOL = 110;
    public static final String DEFINITION = "FILE_TRANSFER_PROTOCOL: uint8_t target_network, uint8_t target_system, uint8_t target_component, uint8_t[251] payload";

    public short target_network;
    public short target_system;
    public short target_component;
    public short[] payload = new short[251];

    public msg_file_transfer_protocol() {
        msgid = MAVLINK_MSG_ID_FILE_TRANSFER_PROTOCOL;
    }

    public msg_file_transfer_protocol(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
