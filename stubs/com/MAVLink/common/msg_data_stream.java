// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// DATA_STREAM, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_data_stream extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_DATA_STREAM = 67;
    public static final String DEFINITION = "DATA_STREAM: uint8_t stream_id, uint16_t message_rate, uint8_t on_off";

    public short stream_id;
    public int message_rate;
    public short on_off;

    public msg_data_stream() {
        msgid = MAVLINK_MSG_ID_DATA_STREAM;
    }

    public msg_data_stream(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
