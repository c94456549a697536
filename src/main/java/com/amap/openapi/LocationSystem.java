/*
 * Gives the managers one object through which they register location, status, NMEA and GNSS
 * callbacks with the platform. Each add or register call has a remove or unregister counterpart
 * that takes the same callback instance. The legacy GpsStatus variants sit beside their
 * replacements, and NmeaManager picks between the NMEA variants by API level.
 */
package com.amap.openapi;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.OnNmeaMessageListener;
import android.os.Looper;

import java.util.List;

public interface LocationSystem {

    List<String> getProviders();

    boolean isProviderEnabled(String provider);

    void removeUpdates(LocationListener listener);

    @Deprecated
    void removeLegacyStatusListener(GpsStatus.Listener listener);

    /**
     * @deprecated replaced by {@link #removeNmeaMessageListener(OnNmeaMessageListener)}
     */
    @Deprecated
    void removeLegacyNmeaListener(GpsStatus.NmeaListener listener);

    void removeNmeaMessageListener(OnNmeaMessageListener listener);

    void unregisterGnssCallback(GnssStatus.Callback callback);

    /**
     * LocationRequester always passes the main looper here.
     */
    void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper);

    @Deprecated
    boolean addLegacyStatusListener(GpsStatus.Listener listener);

    /**
     * @deprecated replaced by {@link #addNmeaMessageListener(OnNmeaMessageListener, Looper)}
     */
    @Deprecated
    boolean addLegacyNmeaListener(GpsStatus.NmeaListener listener, Looper looper);

    /**
     * Available from {@link android.os.Build.VERSION_CODES#N}.
     */
    boolean addNmeaMessageListener(OnNmeaMessageListener listener, Looper looper);

    boolean registerGnssCallback(GnssStatus.Callback callback);

    GpsStatus getGpsStatus(GpsStatus status);
}
