// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// ALRETRA_QUAD_MODE, from the vendor dialect "alretra" (its ids are chosen here; CRC_EXTRA is computed from its fields).
package com.MAVLink.alretra;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

/**
 * The flight mode the app asks for (bit flags, e.g. 0x20 waypoints).
 */
public class msg_alretra_quad_mode extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_ALRETRA_QUAD_MODE = 180;
    public static final String DEFINITION = "ALRETRA_QUAD_MODE: uint8_t alretra_quad_mode";

    public short alretra_quad_mode;

    public msg_alretra_quad_mode() {
        msgid = MAVLINK_MSG_ID_ALRETRA_QUAD_MODE;
    }

    public msg_alretra_quad_mode(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
