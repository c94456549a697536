package com.dordalix.hbsdrone.helpers.units;

/** A speed in metres per second (valueInMeters, like the other units). */
public class Speed {

    private final double metersPerSecond;

    public Speed(double metersPerSecond) {
        this.metersPerSecond = metersPerSecond;
    }

    public double valueInMeters() {
        return metersPerSecond;
    }
}
