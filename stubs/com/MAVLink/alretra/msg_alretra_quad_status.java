// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// ALRETRA_QUAD_STATUS, from the vendor dialect "alretra" (its ids are chosen here; CRC_EXTRA is computed from its fields).
package com.MAVLink.alretra;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

/**
 * The drone's flight mode (64 added when headless) and whether it records (1).
 */
public class msg_alretra_quad_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_ALRETRA_QUAD_STATUS = 181;
    public static final String DEFINITION = "ALRETRA_QUAD_STATUS: uint8_t quad_mode_status, uint8_t recording_status";

    public short quad_mode_status;
    public short recording_status;

    public msg_alretra_quad_status() {
        msgid = MAVLINK_MSG_ID_ALRETRA_QUAD_STATUS;
    }

    public msg_alretra_quad_status(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
