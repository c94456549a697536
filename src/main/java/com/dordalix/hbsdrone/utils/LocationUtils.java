/*
 * Keeps one process-wide cache of the phone's latest position. showLocation seeds it from the
 * newer of the GPS and network last-known fixes and registers one listener on each enabled
 * provider. That listener keeps overwriting the same field afterwards, so later calls return
 * fresher fixes. removeLocationUpdatesListener must be called when listening should stop, because
 * the registration outlives any screen.
 */
package com.dordalix.hbsdrone.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The phone's own position for the home screen (its country picks the map and servers): the last
 * known GPS or network fix, kept fresh by listening while the home screen is open.
 */
public class LocationUtils {

    private static LocationUtils instance;
    private final LocationManager locationManager;
    private Location location;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location l) {
            location = l;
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
    };

    private LocationUtils(Context context) {
        // The application context is kept rather than the caller's, so the singleton never holds
        // on to an activity.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    /** The newest fix known, or null; starts listening for updates on first use. */
    @SuppressLint("MissingPermission")
    public Location showLocation() {
        if (locationManager == null) {
            return null;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                // Fixes are compared only by timestamp: a network fix stamped 5000 ms after the
                // cached GPS fix replaces it, and an older one is skipped.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
                // Updates arrive at most every 5 s or 10 m on the main looper, so the listener
                // writes the field on the main thread. Every call registers again with the same
                // listener.
                locationManager.requestLocationUpdates(provider, 5000, 10, listener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing location permission or an unknown provider is logged, and whatever fix is
            // already cached is still returned.
            LogX.e("showLocation: " + e);
        }
        return location;
    }

    public void removeLocationUpdatesListener() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
