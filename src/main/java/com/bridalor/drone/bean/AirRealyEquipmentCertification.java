/*
 * Holds three certification flags for the aircraft and the relay, each with its own getter and
 * setter; setting one changes none of the others, and all start false.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/**
 * Device binding: whether the aircraft and the relay have certified this app's equipment.
 * Both start false and only a certification answer from the device sets them.
 */
public class AirRealyEquipmentCertification extends AlretraDroneVariable {

    private boolean airEquipmentCertification;
    private boolean repeaterEquipmentCertification;
    /**
     * Independent of the two certification flags; it changes only through setAuthentication.
     */
    private boolean authentication;

    public AirRealyEquipmentCertification(AlretraDrone drone) {
        super(drone);
    }

    public boolean isAirEquipmentCertification() { return airEquipmentCertification; }
    public void setAirEquipmentCertification(boolean airEquipmentCertification) { this.airEquipmentCertification = airEquipmentCertification; }
    public boolean isRepeaterEquipmentCertification() { return repeaterEquipmentCertification; }
    public void setRepeaterEquipmentCertification(boolean repeaterEquipmentCertification) { this.repeaterEquipmentCertification = repeaterEquipmentCertification; }
    public boolean isAuthentication() { return authentication; }
    public void setAuthentication(boolean authentication) { this.authentication = authentication; }
}
