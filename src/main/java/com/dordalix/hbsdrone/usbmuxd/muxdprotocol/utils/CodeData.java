/*
 * Frames an encoded MAVLink packet for USB as the start prefix, the message id in decimal, the
 * payload length padded to five digits, the payload bytes, and the end suffix.
 */
package com.dordalix.hbsdrone.usbmuxd.muxdprotocol.utils;

import com.MAVLink.MAVLinkPacket;

public class CodeData {

	public static byte[] usbSendData(MAVLinkPacket packet, int msgId) {
		byte[] mavlinkByte = packet.encodePacket();
		return encodeData(mavlinkByte, msgId);
	}

	public static byte[] encodeData(byte[] mavlinkByte, int msgId) {
		int len = mavlinkByte.length;
		String fill;
		// A 42-byte payload gives "00042". Lengths of 100000 or more are not padded and take more
		// than five digits.
		if (len < 10) {
			fill = "0000" + len;
		} else if (len < 100) {
			fill = "000" + len;
		} else if (len < 1000) {
			fill = "00" + len;
		} else if (len < 10000) {
			fill = "0" + len;
		} else {
			fill = len + "";
		}
		// msgId is not padded, so the number of header digits it takes depends on its value.
		byte[] head = (USBConstant.mav_startFix + msgId + fill).getBytes();
		byte[] rear = USBConstant.mav_endFix.getBytes();
		byte[] data = new byte[mavlinkByte.length + head.length + rear.length];
		System.arraycopy(head, 0, data, 0, head.length);
		System.arraycopy(mavlinkByte, 0, data, head.length, mavlinkByte.length);
		System.arraycopy(rear, 0, data, head.length + mavlinkByte.length, rear.length);

		return data;
	}
}
