// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// ALRETRA_SD_REQUEST, from the vendor dialect "alretra" (its ids are chosen here; CRC_EXTRA is computed from its fields).
package com.MAVLink.alretra;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

/**
 * Asks the drone for its SD card status.
 */
public class msg_alretra_sd_request extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_ALRETRA_SD_REQUEST = 182;
    public static final String DEFINITION = "ALRETRA_SD_REQUEST: uint8_t target_system, uint8_t target_component";

    public short target_system;
    public short target_component;

    public msg_alretra_sd_request() {
        msgid = MAVLINK_MSG_ID_ALRETRA_SD_REQUEST;
    }

    public msg_alretra_sd_request(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
