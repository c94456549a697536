// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// TIMESYNC, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_timesync extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_TIMESYNC = 111;
    public static final String DEFINITION = "TIMESYNC: int64_t tc1, int64_t ts1";

    public long tc1;
    public long ts1;

    public msg_timesync() {
        msgid = MAVLINK_MSG_ID_TIMESYNC;
    }

    public msg_timesync(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
