/*
 * Stores the last position and satellite count, derives gpsSignalGood from the count, and raises
 * two drone events on every report, whether or not anything changed.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;

/** The aircraft's GPS: position and satellites. Six or more satellites count as a good signal. */
public class AirGPS extends AlretraDroneVariable {

    private double airLat, airLon;
    private int gpsNumber;
    public boolean gpsSignalGood;

    public AirGPS(AlretraDrone drone) {
        super(drone);
    }

    public void setGPS(double lat, double lon, int satellites) {
        airLat = lat;
        airLon = lon;
        gpsNumber = satellites;   // raised with each report: a screen opened later hears it too
        myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_GPS_NUMBER, satellites);
        // Set after the ALRETRA_GPS_NUMBER event, so its listeners still read the flag from the
        // previous report; ALRETRA_LAT_LON listeners see it updated. With 5 satellites it is
        // false, with 6 true.
        gpsSignalGood = satellites >= 6;
        myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_LAT_LON, CommonNotify.DEFAUL);
    }

    public double getAirLat() { return airLat; }
    public double getAirLon() { return airLon; }
    public int getGpsNumber() { return gpsNumber; }
    public boolean isGpsSignalGood() { return gpsSignalGood; }
}
