package com.dordalix.hbsdrone.helpers.units;

/** How long to stay at a waypoint, in seconds (valueInMeters, like the other units). */
public class WaitTime {

    private final double seconds;

    public WaitTime(double seconds) {
        this.seconds = seconds;
    }

    public double valueInMeters() {
        return seconds;
    }
}
