// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// PARAM_VALUE, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

/**
 * The drone sends text values (file names, versions) in param_value2, an extension field after
 * the standard ones: it is left out of CRC_EXTRA, so the standard checksum seed stays.
 */
public class msg_param_value extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_PARAM_VALUE = 22;
    public static final String DEFINITION = "PARAM_VALUE: char[16] param_id, float param_value, uint8_t param_type, uint16_t param_count, uint16_t param_index | char[32] param_value2";

    public byte[] param_id = new byte[16];
    public float param_value;
    public short param_type;
    public int param_count;
    public int param_index;
    public byte[] param_value2 = new byte[32];

    public msg_param_value() {
        msgid = MAVLINK_MSG_ID_PARAM_VALUE;
    }

    public msg_param_value(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
