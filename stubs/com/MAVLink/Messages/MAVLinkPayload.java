// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// a message payload, numbers in little-endian order as MAVLink puts them on the wire.
package com.MAVLink.Messages;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MAVLinkPayload {

    public ByteBuffer payload;

    public MAVLinkPayload(int size) {
        payload = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int size() {
        return payload.position();
    }

    /**
     * Reads and writes share the buffer's position here, so this rewind also drops size() back to
     * 0. MAVLink's MAVLinkPayload reads through a separate index and only resets that index.
     */
    public void resetIndex() {
        payload.rewind();
    }

    public void add(byte c) {
        payload.put(c);
    }

    public byte getByte() {
        return payload.get();
    }

    public short getUnsignedByte() {
        return (short) (payload.get() & 0xFF);
    }

    public short getShort() {
        return payload.getShort();
    }

    public int getUnsignedShort() {
        return payload.getShort() & 0xFFFF;
    }

    public int getInt() {
        return payload.getInt();
    }

    public long getUnsignedInt() {
        return payload.getInt() & 0xFFFFFFFFL;
    }

    public long getLong() {
        return payload.getLong();
    }

    public float getFloat() {
        return payload.getFloat();
    }

    public double getDouble() {
        return payload.getDouble();
    }

    public void putByte(byte data) {
        payload.put(data);
    }

    public void putShort(short data) {
        payload.putShort(data);
    }

    public void putInt(int data) {
        payload.putInt(data);
    }

    public void putLong(long data) {
        payload.putLong(data);
    }

    public void putFloat(float data) {
        payload.putFloat(data);
    }

    public void putDouble(double data) {
        payload.putDouble(data);
    }
}
