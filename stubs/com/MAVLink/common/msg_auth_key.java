// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// AUTH_KEY, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_auth_key extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_AUTH_KEY = 7;
    public static final String DEFINITION = "AUTH_KEY: char[32] key";

    public byte[] key = new byte[32];

    public msg_auth_key() {
        msgid = MAVLINK_MSG_ID_AUTH_KEY;
    }

    public msg_auth_key(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
