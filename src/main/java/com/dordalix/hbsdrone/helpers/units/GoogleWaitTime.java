package com.dordalix.hbsdrone.helpers.units;

/** The stay time at a waypoint of the Google map screens, in seconds. */
public class GoogleWaitTime extends WaitTime {

    public GoogleWaitTime(double seconds) {
        super(seconds);
    }
}
