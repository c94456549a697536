// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// BATTERY_STATUS, from the common message set.
package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

public class msg_battery_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_BATTERY_STATUS = 147;
    public static final String DEFINITION = "BATTERY_STATUS: uint8_t id, uint8_t battery_function, uint8_t type, int16_t temperature, uint16_t[10] voltages, int16_t current_battery, int32_t current_consumed, int32_t energy_consumed, int8_t battery_remaining";

    public short id;
    public short battery_function;
    public short type;
    public short temperature;
    public int[] voltages = new int[10];
    public short current_battery;
    public int current_consumed;
    public int energy_consumed;
    public byte battery_remaining;

    public msg_battery_status() {
        msgid = MAVLINK_MSG_ID_BATTERY_STATUS;
    }

    public msg_battery_status(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }
}
