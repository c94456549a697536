package com.dordalix.hbsdrone.helpers.units;

import java.util.Locale;

/** A distance in metres; shown as "850 m", or in kilometres from 1 km on ("1.2 km"). */
public class Length {

    private final double meters;

    public Length(double meters) {
        this.meters = meters;
    }

    public double valueInMeters() {
        return meters;
    }

    @Override
    public String toString() {
        if (Math.abs(meters) >= 1000) {
            return String.format(Locale.US, "%.1f km", meters / 1000);
        }
        return String.format(Locale.US, "%.0f m", meters);
    }
}
