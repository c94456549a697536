// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// DATA_TRANSMISSION_HANDSHAKE, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

/**
 * type, payload and jpg_quality are int here (not short): the flight log reads them into Int.
 */
public class msg_data_transmission_handshake extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_DATA_TRANSMISSION_HANDSHAKE = 130;
    public static final String DEFINITION = "DATA_TRANSMISSION_HANDSHAKE: uint8_t type, uint32_t size, uint16_t width, uint16_t height, uint16_t packets, uint8_t payload, uint8_t jpg_quality";

    public int type;
    public long size;
    public int width;
    public int height;
    public int packets;
    public int payload;
    public int jpg_quality;

    public msg_data_transmission_handshake() {
        msgid = MAVLINK_MSG_ID_DATA_TRANSMISSION_HANDSHAKE;
    }

    public msg_data_transmission_handshake(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
