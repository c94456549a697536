/*
 * Contract for reading and writing raw byte buffers of a given length.
 */
package com.dordalix.hbsdrone.usbmuxd.muxdprotocol;

public interface ISimpleTcpManager {

    public int readTcpData(byte[] buf, int len);

    public void writeRawData(byte[] buf, int len);
}
