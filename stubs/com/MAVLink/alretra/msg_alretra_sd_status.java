// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// ALRETRA_SD_STATUS, from the vendor dialect "alretra" (its ids are chosen here; CRC_EXTRA is computed from its fields).
package com.MAVLink.alretra;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

/**
 * SD card state (0 ready) with its capacity and free space in MB.
 */
public class msg_alretra_sd_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_ALRETRA_SD_STATUS = 183;
    public static final String DEFINITION = "ALRETRA_SD_STATUS: uint8_t sd_status, float sd_capacity, float sd_surplus";

    public short sd_status;
    public float sd_capacity;
    public float sd_surplus;

    public msg_alretra_sd_status() {
        msgid = MAVLINK_MSG_ID_ALRETRA_SD_STATUS;
    }

    public msg_alretra_sd_status(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
