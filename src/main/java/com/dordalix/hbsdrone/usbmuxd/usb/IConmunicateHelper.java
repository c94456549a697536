/*
 * Contract for a USB channel that is opened asynchronously with status callbacks and then read and
 * written synchronously.
 */
package com.dordalix.hbsdrone.usbmuxd.usb;

public interface IConmunicateHelper {

	public void writeSyncToUSB(byte[] buffer);

    public void openAsync(OnUSBConnStatusChanged listener);

	byte[] readSyncFromUSB();

	void close();

    void release();

	void writeSyncToUSB(byte[] buffer, int count, int offset);
}
