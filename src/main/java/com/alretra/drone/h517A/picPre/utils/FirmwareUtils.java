/*
 * Converts between Java's signed bytes and MAVLink uint8 arrays held as shorts, and the two
 * methods undo each other. For example, byte -1 becomes short 255, and 255 becomes byte -1 again.
 */
package com.alretra.drone.h517A.picPre.utils;

/**
 * The album's byte/short conversions for MAVLink payloads (the same rule as
 * firmwareUpdate.FirmwareUtils, which is not built yet).
 */
public class FirmwareUtils {

    /** Each byte widened to 0..255 for a MAVLink uint8 array. */
    public static short[] bytesToShort(byte[] bytes) {
        // A null array gives null.
        if (bytes == null) {
            return null;
        }
        short[] shorts = new short[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            shorts[i] = (short) (bytes[i] & 0xff);
        }
        return shorts;
    }

    /** The low byte of each short, the reverse of bytesToShort. */
    public static byte[] short2byte(short[] shorts) {
        byte[] bytes = new byte[shorts.length];
        for (int i = 0; i < shorts.length; i++) {
            // Bits above the low byte are dropped, so 256 becomes 0.
            bytes[i] = (byte) (shorts[i] & 0xff);
        }
        return bytes;
    }
}
