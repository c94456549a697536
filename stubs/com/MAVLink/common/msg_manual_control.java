// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// MANUAL_CONTROL, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_manual_control extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MANUAL_CONTROL = 69;
    public static final String DEFINITION = "MANUAL_CONTROL: uint8_t target, int16_t x, int16_t y, int16_t z, int16_t r, uint16_t buttons";

    public short target;
    public short x;
    public short y;
    public short z;
    public short r;
    public int buttons;

    public msg_manual_control() {
        msgid = MAVLINK_MSG_ID_MANUAL_CONTROL;
    }

    public msg_manual_control(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
