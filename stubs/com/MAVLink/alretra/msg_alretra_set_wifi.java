// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// ALRETRA_SET_WIFI, from the vendor dialect "alretra" (its ids are chosen here; CRC_EXTRA is computed from its fields).
package com.MAVLink.alretra;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;

/**
 * Sets the Wi-Fi name and password of the drone's access point (or, from the relay
 * settings, its channel and bandwidth).
 */
public class msg_alretra_set_wifi extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_ALRETRA_SET_WIFI = 184;
    public static final String DEFINITION = "ALRETRA_SET_WIFI: uint8_t target_component, char[30] wifi_ssid, char[30] key";

    public short target_component;
    public byte[] wifi_ssid = new byte[30];
    public byte[] key = new byte[30];

    public msg_alretra_set_wifi() {
        msgid = MAVLINK_MSG_ID_ALRETRA_SET_WIFI;
    }

    public msg_alretra_set_wifi(MAVLinkPacket packet) {
        this();
        unpack(packet);
    }

    public void setWifi_Ssid(String ssid) {
        wifi_ssid = text(ssid, 30);
    }

    public String getWifi_Ssid() {
        return new String(wifi_ssid).trim();
    }

    public void setWifi_Key(String k) {
        key = text(k, 30);
    }

    private static byte[] text(String s, int n) {
        byte[] out = new byte[n];
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, out, 0, Math.min(n, b.length));
        return out;
    }
}
