/*
 * Process-wide entry point that builds one LocationSystem once, together with the managers that
 * share it, and forwards public calls to them. Location updates go to a LocationRequester, NMEA
 * listeners to an NmeaManager, scan listeners to a CellManager, and provider queries straight to
 * the LocationSystem. Each public method drops null listeners before delegating, returning false
 * or null where a result is expected.
 */
package com.amap.openapi;

import android.content.Context;
import android.location.LocationListener;
import android.os.Build;
import android.os.Looper;

import java.util.List;

public class LocationManagerProxy {
    private LocationSystem provider;

    private CellManager cellManager;

    private GnssManager gnssManager;

    private ScanManager scanner;

    private NmeaManager nmeaManager;

    private LocationRequester gpsManager;

    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private volatile static LocationManagerProxy instance = null;

    private LocationManagerProxy(Context context) {
        provider = ProviderFactory.createProvider(context);

        cellManager = new CellManager(provider, context);

        // On earlier API levels gnssManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gnssManager = new GnssManager(provider, context);
        }

        scanner = new ScanManager(provider, context);

        nmeaManager = new NmeaManager(provider);

        // Given the application context so the requester holds no Activity for the life of the
        // singleton.
        gpsManager = new LocationRequester(provider, context.getApplicationContext());
    }

    /**
     * Only the context of the first call is used; contexts passed later are ignored once the
     * instance exists.
     */
    public static LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationManagerProxy.class) {
                if (instance == null) {
                    instance = new LocationManagerProxy(context);
                }
            }
        }
        return instance;
    }

    public List<String> getProviders() {
        // Null provider yields null, not an empty list, so callers must check.
        if (provider == null) {
            return null;
        }
        return provider.getProviders();
    }

    public boolean isProviderEnabled(String provider) {
        if (this.provider == null) {
            return false;
        }
        return this.provider.isProviderEnabled(provider);
    }

    public void removeUpdates(LocationListener listener) {
        if (listener == null) {
            return;
        }
        gpsManager.removeUpdates(listener);
    }

    public void removeNmeaListener(NmeaListener listener) {
        if (listener == null) {
            return;
        }
        nmeaManager.removeListener(listener);
    }

    public void removeScanListener(ScanListener listener) {
        // Scan listeners are silently dropped when no CellManager exists.
        if (null == listener || null == cellManager) {
            return;
        }
        cellManager.removeScanListener(listener);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        if (listener == null) {
            return;
        }
        gpsManager.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
    }

    public boolean addNmeaListener(NmeaListener listener, Looper looper) {
        if (listener == null) {
            return false;
        }
        return nmeaManager.addListener(listener, looper);
    }

    public boolean addScanListener(ScanListener listener, Looper looper) {
        if (null == listener || null == cellManager) {
            return false;
        }
        return cellManager.addScanListener(listener, looper);
    }
}
