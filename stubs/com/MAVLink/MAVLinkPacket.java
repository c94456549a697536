// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// one MAVLink v1 packet: 0xFE, length, sequence, system id, component id, message id, payload,
// and the CRC-16/MCRF4XX (X.25) checksum over all but the start byte, seeded with the
// message's CRC_EXTRA.
package com.MAVLink;

import com.MAVLink.Messages.MAVLinkFields;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;
import com.MAVLink.alretra.*;
import com.MAVLink.common.*;

import java.io.Serializable;

public class MAVLinkPacket implements Serializable {

    public static final int MAVLINK_STX = 0xFE;
    public static final int HEADER_LEN = 6;

    /** Every message this library packs and unpacks. */
    @SuppressWarnings("unchecked")
    public static final Class<? extends MAVLinkMessage>[] MESSAGES = new Class[]{
            msg_heartbeat.class, msg_sys_status.class, msg_auth_key.class, msg_param_request_read.class,
            msg_param_request_list.class, msg_param_value.class, msg_gps_raw_int.class,
            msg_gps_status.class, msg_attitude.class, msg_local_position_ned.class,
            msg_servo_output_raw.class, msg_mission_item.class, msg_mission_request.class,
            msg_mission_clear_all.class, msg_data_stream.class, msg_manual_control.class,
            msg_command_long.class, msg_command_ack.class, msg_file_transfer_protocol.class,
            msg_timesync.class, msg_power_status.class, msg_data_transmission_handshake.class,
            msg_altitude.class, msg_resource_request.class, msg_battery_status.class,
            msg_alretra_quad_mode.class, msg_alretra_quad_status.class, msg_alretra_sd_request.class,
            msg_alretra_sd_status.class, msg_alretra_set_wifi.class,
    };

    public int len;
    public int seq;
    public int sysid;
    public int compid;
    public int msgid;
    public MAVLinkPayload payload;

    public MAVLinkPacket(int payloadLength) {
        len = payloadLength;
        payload = new MAVLinkPayload(payloadLength);
    }

    /** One step of CRC-16/MCRF4XX (X.25). */
    public static int crcAccumulate(int data, int crc) {
        int tmp = (data ^ crc) & 0xFF;
        tmp = (tmp ^ (tmp << 4)) & 0xFF;
        return ((crc >> 8) ^ (tmp << 8) ^ (tmp << 3) ^ (tmp >> 4)) & 0xFFFF;
    }

    /** The CRC_EXTRA of a known message id, or -1. */
    public static int crcExtra(int msgid) {
        MAVLinkFields f = MAVLinkFields.forId(msgid);
        return f == null ? -1 : f.crcExtra;
    }

    /** The checksum of header and payload, as sent after them; -1 for an unknown message. */
    public int generateCRC() {
        int extra = crcExtra(msgid);
        if (extra < 0) return -1;
        int crc = 0xFFFF;
        for (int b : new int[]{len, seq, sysid, compid, msgid}) crc = crcAccumulate(b & 0xFF, crc);
        byte[] p = payload.payload.array();
        for (int i = 0; i < len; i++) crc = crcAccumulate(p[i], crc);
        return crcAccumulate(extra, crc);
    }

    public byte[] encodePacket() {
        byte[] out = new byte[HEADER_LEN + len + 2];
        out[0] = (byte) MAVLINK_STX;
        out[1] = (byte) len;
        out[2] = (byte) seq;
        out[3] = (byte) sysid;
        out[4] = (byte) compid;
        out[5] = (byte) msgid;
        System.arraycopy(payload.payload.array(), 0, out, HEADER_LEN, len);
        int crc = generateCRC();
        out[HEADER_LEN + len] = (byte) crc;
        out[HEADER_LEN + len + 1] = (byte) (crc >> 8);
        return out;
    }

    /** The message this packet carries, or null for an unknown message id. */
    public MAVLinkMessage unpack() {
        // Only the ids of classes in MESSAGES decode here, while the MAVLink library's unpack
        // knows every message of its dialect; any other id gives null in this stub.
        MAVLinkFields f = MAVLinkFields.forId(msgid);
        if (f == null) return null;
        MAVLinkMessage msg = f.newMessage();
        msg.sysid = sysid;
        msg.compid = compid;
        msg.unpack(payload);
        return msg;
    }
}
