/*
 * Callback that delivers bytes received over USB.
 */
package com.dordalix.hbsdrone.usbmuxd.usb;

public interface USBDataReceiveInterface {
	public void onDataReceive(byte[] data);
}
