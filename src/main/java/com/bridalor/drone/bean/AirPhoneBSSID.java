/*
 * Holds three strings about the phone's Wi-Fi, written through setters; unlike AirBSSID they start
 * as null, not empty.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** The phone's Wi-Fi: the access point (BSSID), its own MAC and the network's name. */
public class AirPhoneBSSID extends AlretraDroneVariable {

    public String phoneBSSID;
    public String phoneMAC;
    /**
     * Private with a setter and no getter, so only code in this class can read it.
     */
    private String currentWifiName;

    public AirPhoneBSSID(AlretraDrone drone) {
        super(drone);
    }

    public void setPhoneBSSID(String phoneBSSID) { this.phoneBSSID = phoneBSSID; }
    public void setPhoneMAC(String phoneMAC) { this.phoneMAC = phoneMAC; }
    public void setCurrentWifiName(String currentWifiName) { this.currentWifiName = currentWifiName; }
}
