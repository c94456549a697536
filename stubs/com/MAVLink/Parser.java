// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// reads MAVLink v1 packets from a byte stream, one byte at a time, and keeps only packets
// whose checksum (with the message's CRC_EXTRA) is right.
package com.MAVLink;

/**
 * Unlike the library's Parser, this one keeps no packet statistics, so received, lost and
 * bad-checksum counts are not available.
 */
public class Parser {

    private enum State { IDLE, LEN, SEQ, SYSID, COMPID, MSGID, PAYLOAD, CRC1, CRC2 }

    private State state = State.IDLE;
    private MAVLinkPacket packet;
    private int crcLow;

    /** Feeds one byte (0-255); returns a packet when one ends with a good checksum, else null. */
    public MAVLinkPacket mavlink_parse_char(int c) {
        c &= 0xFF;
        switch (state) {
            case IDLE:
                if (c == MAVLinkPacket.MAVLINK_STX) state = State.LEN;
                break;
            case LEN:
                packet = new MAVLinkPacket(c);
                state = State.SEQ;
                break;
            case SEQ:
                packet.seq = c;
                state = State.SYSID;
                break;
            case SYSID:
                packet.sysid = c;
                state = State.COMPID;
                break;
            case COMPID:
                packet.compid = c;
                state = State.MSGID;
                break;
            case MSGID:
                packet.msgid = c;
                state = packet.len == 0 ? State.CRC1 : State.PAYLOAD;
                break;
            case PAYLOAD:
                packet.payload.add((byte) c);
                if (packet.payload.size() == packet.len) state = State.CRC1;
                break;
            case CRC1:
                crcLow = c;
                state = State.CRC2;
                break;
            case CRC2:
                state = State.IDLE;
                int crc = packet.generateCRC();
                if (crc >= 0 && crcLow == (crc & 0xFF) && c == (crc >> 8)) return packet;
                break;
        }
        return null;
    }
}
