/*
 * Holds the BSSID string the aircraft reported; it starts empty rather than null, so getAirBssid
 * returns null only after setAirBssid is given null.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** The BSSID that the aircraft reported for its Wi-Fi. */
public class AirBSSID extends AlretraDroneVariable {

    private String airBssid = "";

    public AirBSSID(AlretraDrone drone) {
        super(drone);
    }

    public String getAirBssid() { return airBssid; }
    public void setAirBssid(String airBssid) { this.airBssid = airBssid; }
}
