/*
 * Holds two calibration flags, both starting false and changed through their setters or the public
 * fields.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** Compass and level calibration flags. */
public class CompassCalibration extends AlretraDroneVariable {

    public boolean horizontalCalibration;
    public boolean needHorizontalCalibration;

    public CompassCalibration(AlretraDrone drone) {
        super(drone);
    }

    public boolean isHorizontalCalibration() { return horizontalCalibration; }
    public void setHorizontalCalibration(boolean horizontalCalibration) { this.horizontalCalibration = horizontalCalibration; }
    /**
     * The accessors ending in Tag read and write needHorizontalCalibration; no other field is
     * involved.
     */
    public boolean isNeedHorizontalCalibrationTag() { return needHorizontalCalibration; }
    public void setNeedHorizontalCalibrationTag(boolean need) { this.needHorizontalCalibration = need; }
}
