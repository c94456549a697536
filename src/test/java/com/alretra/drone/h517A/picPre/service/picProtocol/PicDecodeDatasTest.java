/*
 * Feeds hand-built album frames into the inbound decoder and records what its listener receives. A
 * frame is made of head, 4-byte timestamp, little-endian length, little-endian checksum, payload
 * and tail. The decoder buffers across calls and delivers the payload without its leading type
 * byte, together with that type.
 */
package com.alretra.drone.h517A.picPre.service.picProtocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The album's inbound frames: "C0XF" + timestamp + length + checksum + payload + "FX0C". */
@RunWith(RobolectricTestRunner.class)
public class PicDecodeDatasTest {

    /**
     * Builds a frame with any checksum, so that a test can also make a frame that does not match.
     */
    private static byte[] frame(byte[] payload, int checksum) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(PicFileParameter.Pack_head.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(new byte[] {1, 2, 3, 4});
        out.write(payload.length & 0xff);
        out.write(payload.length >> 8);
        out.write(checksum & 0xff);
        out.write(checksum >> 8);
        out.writeBytes(payload);
        out.writeBytes(PicFileParameter.Pack_tail.getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    @Test
    public void aFrameSplitOverTwoDatagramsIsDeliveredOnceWithItsType() {
        // The first byte, 2, is the type, and the four bytes after it are the data delivered.
        byte[] payload = {2, 'J', 'P', 'G', 9};
        byte[] bytes = frame(payload, PicDecodeDatas.checkSum(payload, payload.length));
        List<byte[]> got = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        PicDecodeDatas decoder = new PicDecodeDatas();
        decoder.setListener((data, ts, type) -> { got.add(data); types.add(type); });

        // The first 14 bytes are the 12 header bytes plus two payload bytes. The frame is
        // incomplete, so nothing may be delivered yet.
        decoder.uncodedata(bytes, 0, 14);
        assertTrue(got.isEmpty());
        // The remaining 7 bytes, out of a total of 4+4+2+2+5+4 = 21, complete the frame, which is
        // then delivered exactly once.
        decoder.uncodedata(Arrays.copyOfRange(bytes, 14, bytes.length), 0, bytes.length - 14);

        assertEquals(1, got.size());
        assertEquals(Integer.valueOf(2), types.get(0));
        assertArrayEquals(new byte[] {'J', 'P', 'G', 9}, got.get(0));
    }

    @Test
    public void aFrameWithAWrongChecksumIsDropped() {
        byte[] payload = {2, 7, 7};
        // XOR with 1 flips the checksum's lowest bit, so it can never match the payload.
        byte[] bytes = frame(payload, PicDecodeDatas.checkSum(payload, payload.length) ^ 1);
        List<byte[]> got = new ArrayList<>();
        PicDecodeDatas decoder = new PicDecodeDatas();
        decoder.setListener((data, ts, type) -> got.add(data));

        decoder.uncodedata(bytes, 0, bytes.length);

        assertTrue(got.isEmpty());
    }
}
