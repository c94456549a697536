/*
 * Immutable wrapper around one SSID string from the relay's Wi-Fi scan, set once by the
 * constructor.
 */
package com.bridalor.drone.bean;

/** One Wi-Fi network that the relay found. */
public class RelayWifiItem {

    private String relayWifiListItem;

    public RelayWifiItem(String relayWifiListItem) {
        this.relayWifiListItem = relayWifiListItem;
    }

    public String getRelayWifiListItem() {
        return relayWifiListItem;
    }
}
