/*
 * Plain state holder with no logic. Every field is public and also has a getter and setter, so
 * both routes read and write the same value, and nothing here computes or checks positions or
 * offsets.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/**
 * The phone's position and the offset between the aircraft's GPS and the map's coordinates.
 */
public class LocationGPS extends AlretraDroneVariable {

    public double differenceLat, differenceLon;
    public double locationLat, locationLon;
    /**
     * Both flags start false and change only through their setters or direct field writes.
     */
    public boolean isTestGPS;
    private boolean airUpFlyPoint;

    public LocationGPS(AlretraDrone drone) {
        super(drone);
    }

    public double getDifferenceLat() { return differenceLat; }
    public void setDifferenceLat(double differenceLat) { this.differenceLat = differenceLat; }
    public double getDifferenceLon() { return differenceLon; }
    public void setDifferenceLon(double differenceLon) { this.differenceLon = differenceLon; }
    public double getLocationLat() { return locationLat; }
    public void setLocationLat(double locationLat) { this.locationLat = locationLat; }
    public double getLocationLon() { return locationLon; }
    public void setLocationLon(double locationLon) { this.locationLon = locationLon; }
    public boolean isTestGPS() { return isTestGPS; }
    public void setTestGPS(boolean testGPS) { isTestGPS = testGPS; }
    public boolean isAirUpFlyPoint() { return airUpFlyPoint; }
    public void setAirUpFlyPoint(boolean airUpFlyPoint) { this.airUpFlyPoint = airUpFlyPoint; }
}
