/*
 * A mutable latitude/longitude pair. Both values start at 0.0 and each has its own setter, so the
 * pair is complete only after both calls.
 */
package com.dordalix.hbsdrone.activities.bean;

/**
 * The latest aircraft position the flight screens have drawn.
 */
public class Freshcoordinate {

    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
