/*
 * Once openLocation succeeds, this object listens to the GPS and network providers on the main
 * looper at about one-second intervals. Each fix updates the satellite count and accuracy, copies
 * the position into localLatLon when that is set and into the drone's locationGPS, then raises two
 * drone events. getSatellites and getEph return the last fix's values for the joystick sender's
 * GPS message.
 */
package com.bridalor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;
import com.bridalor.drone.bean.CommonNotify;
import com.dordalix.hbsdrone.activities.bean.LocalLatLon;

/** The phone's own position: listens to the GPS and network providers once location is opened. */
public class GpsManager extends AlretraDroneVariable implements LocationListener {

    private final Context context;
    /** The app's shared positions, where the phone's fix is kept for the screens. */
    public LocalLatLon localLatLon;
    /**
     * opened stays false if the request throws SecurityException, so a later call retries once
     * permission is granted.
     */
    private boolean opened;
    private int satellites;
    private int eph;

    public GpsManager(Context context, AlretraDrone drone) {
        super(drone);
        this.context = context;
    }

    /** Starts the location updates; without the location permission it does nothing. */
    @SuppressLint("MissingPermission")
    public void openLocation() {
        if (opened || context == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            // Only providers the device has are requested; a missing one is skipped.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    // minTime 1000 ms and minDistance 0 ask for a fix about every second, even
                    // while standing still.
                    manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                }
            }
            opened = true;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** Satellites of the last GPS fix (0 from the network). */
    public int getSatellites() {
        return satellites;
    }

    /** Horizontal accuracy of the last fix, in centimetres. */
    public int getEph() {
        return eph;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The count comes from the extras key "satellites"; no extras or no key gives 0.
        satellites = location.getExtras() == null ? 0 : location.getExtras().getInt("satellites", 0);
        // Metres become rounded centimetres: an accuracy of 3.456 m gives 346.
        eph = Math.round(location.getAccuracy() * 100);
        // localLatLon is assigned from outside; until it is, only the drone's copy is updated.
        if (localLatLon != null) {
            localLatLon.setNotifyLat(location.getLatitude());
            localLatLon.setNotifyLon(location.getLongitude());
            localLatLon.setNotifyAltitude(location.getAltitude());
            localLatLon.setLocationAccuracy(location.getAccuracy());
            localLatLon.setLocalGPSNumber(satellites);
        }
        myDrone.locationGPS.setLocationLat(location.getLatitude());
        myDrone.locationGPS.setLocationLon(location.getLongitude());
        myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_GPS_MANAGER, CommonNotify.DEFAUL);
        myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_LOCATION_GPS, satellites);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
