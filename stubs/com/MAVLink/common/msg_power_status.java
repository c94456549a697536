// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// POWER_STATUS, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_power_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_POWER_STATUS = 125;
    public static final String DEFINITION = "POWER_STATUS: uint16_t Vcc, uint16_t Vservo, uint16_t flags";

    public int Vcc;
    public int Vservo;
    public int flags;

    public msg_power_status() {
        msgid = MAVLINK_MSG_ID_POWER_STATUS;
    }

    public msg_power_status(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
