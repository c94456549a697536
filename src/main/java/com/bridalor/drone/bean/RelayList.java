/*
 * Holds the SSID and key the app will ask the relay to join. Both start empty, are public, and can
 * also be reached through plain getters and setters with no checks.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** The Wi-Fi network (SSID and key) that the app asks the relay to join. */
public class RelayList extends AlretraDroneVariable {

    public String relayerSSID = "";
    public String relayerKey = "";

    public RelayList(AlretraDrone drone) {
        super(drone);
    }

    public String getRelayerSSID() { return relayerSSID; }
    public void setRelayerSSID(String relayerSSID) { this.relayerSSID = relayerSSID; }
    public String getRelayerKey() { return relayerKey; }
    public void setRelayerKey(String relayerKey) { this.relayerKey = relayerKey; }
}
