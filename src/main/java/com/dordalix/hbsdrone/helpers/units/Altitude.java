package com.dordalix.hbsdrone.helpers.units;

/** A height above the take-off point, in metres. */
public class Altitude extends Length {

    public Altitude(double meters) {
        super(meters);
    }
}
