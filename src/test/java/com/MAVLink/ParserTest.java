/*
 * Checks that messages packed and encoded here come back intact through Parser, and that a damaged
 * packet yields no packet at all. feed pushes bytes one at a time and keeps the last packet
 * completed. Each test reuses one Parser across feeds, so its state must carry cleanly from one
 * packet to the next.
 */
package com.MAVLink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.common.msg_command_long;
import com.MAVLink.common.msg_param_value;

import org.junit.Test;

public class ParserTest {

    /**
     * Returns null when no byte completes a packet, which is how the checksum test sees a
     * rejection.
     */
    private static MAVLinkPacket feed(Parser parser, byte[] bytes) {
        MAVLinkPacket last = null;
        for (byte b : bytes) {
            // The mask passes each byte as 0 to 255, so -2 becomes 254.
            MAVLinkPacket p = parser.mavlink_parse_char(b & 0xFF);
            if (p != null) last = p;
        }
        return last;
    }

    @Test
    public void packedMessageRoundTripsThroughTheWire() {
        msg_command_long cmd = new msg_command_long();
        cmd.sysid = 67;
        cmd.compid = 190;
        cmd.target_system = 1;
        cmd.command = 203;
        cmd.confirmation = 2;
        cmd.param1 = 90f;
        cmd.param7 = 3f;
        byte[] wire = cmd.pack().encodePacket();
        // v1 framing: start byte, 33-byte payload, message id 76, two checksum bytes
        assertEquals(0xFE, wire[0] & 0xFF);
        // Eight bytes of framing: six header bytes before the payload and two checksum bytes after
        // it.
        assertEquals(33 + 8, wire.length);
        // Index 5 is the last of the six header bytes, where v1 framing keeps the message id.
        assertEquals(76, wire[5] & 0xFF);

        msg_param_value value = new msg_param_value();
        value.param_id = "SoftwareVer".getBytes();
        value.param_type = 11;
        value.param_index = 3;
        value.param_value2 = "V1.2.3".getBytes();

        Parser parser = new Parser();
        MAVLinkMessage got = feed(parser, wire).unpack();
        assertTrue(got instanceof msg_command_long);
        msg_command_long back = (msg_command_long) got;
        assertEquals(67, back.sysid);
        assertEquals(203, back.command);
        assertEquals(2, back.confirmation);
        assertEquals(90f, back.param1, 0f);
        assertEquals(3f, back.param7, 0f);

        // The same parser takes a second packet, so it must be waiting for a start byte again
        // after the first one.
        msg_param_value text = (msg_param_value) feed(parser, value.pack().encodePacket()).unpack();
        assertEquals("SoftwareVer", new String(text.param_id).trim());
        assertEquals("V1.2.3", new String(text.param_value2).trim());
        assertEquals(3, text.param_index);
    }

    @Test
    public void parserRejectsABadChecksum() {
        msg_command_long cmd = new msg_command_long();
        cmd.command = 21;
        byte[] wire = cmd.pack().encodePacket();
        byte[] broken = wire.clone();
        // Flipping the lowest bit of the last checksum byte leaves the payload intact, yet no
        // packet completes.
        broken[broken.length - 1] ^= 0x01;
        Parser parser = new Parser();
        assertNull(feed(parser, broken));
        // a payload byte changed in transit fails the checksum too; the next good packet passes
        byte[] corrupted = wire.clone();
        // Index 8 is the third payload byte, just past the six header bytes.
        corrupted[8] ^= 0x40;
        assertNull(feed(parser, corrupted));
        // After two rejected packets the same parser still decodes a good one, and re-encoding it
        // gives back the exact bytes that went in.
        assertArrayEquals(wire, feed(parser, wire).encodePacket());
    }
}
