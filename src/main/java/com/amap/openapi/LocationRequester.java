/*
 * Multiplexes many app LocationListeners onto one system registration per provider, for the GPS
 * and passive providers only. Each ProviderListener keeps a list of ListenerDispatcher entries and
 * registers itself with the LocationSystem using the smallest minTime and minDistance among them.
 * It fans every incoming event out to each dispatcher, which applies its own throttle and thread.
 * The list lock guards both registration changes and fan-out. A broadcast receiver, registered
 * with the first listener, re-registers when providers change.
 */
package com.amap.openapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationRequester {

    private ProviderListener gpsProvider;
    private ProviderListener passiveProvider;

    public LocationRequester(LocationSystem provider, Context context) {
        gpsProvider = new ProviderListener(LocationManager.GPS_PROVIDER, provider, context);
        passiveProvider = new ProviderListener(LocationManager.PASSIVE_PROVIDER, provider, context);
    }

    public void removeUpdates(LocationListener listener) {
        if (listener == null) {
            return;
        }
        // The listener is removed from both providers, since the caller does not say which one it
        // used.
        gpsProvider.removeListener(listener);
        passiveProvider.removeListener(listener);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        if (listener == null) {
            return;
        }
        ProviderListener providerListener = null;
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            providerListener = gpsProvider;

        } else if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
            providerListener = passiveProvider;
        }
        // Provider names other than GPS and passive are ignored without error.
        if (providerListener != null) {
            providerListener.addListener(minTime, minDistance, listener, looper);
        }
    }

    private static class ProviderListener implements LocationListener {
        private LocationSystem provider;
        private Location lastLocation;

        private String name;
        private Context context;
        /**
         * MAX_VALUE sentinels mean no registration yet, so a first listener triggers one unless it
         * asks for both maximums itself.
         */
        private long minTime = Long.MAX_VALUE;
        private float minDistance = Float.MAX_VALUE;

        /**
         * Built once, with this ProviderListener as the callback it re-registers.
         */
        private ProvidersChangedReceiver receiver = new ProvidersChangedReceiver(this);

        /**
         * Also serves as the lock for every read and change of the dispatcher list.
         */
        private final List<ListenerDispatcher> listeners = new ArrayList<>();

        ProviderListener(String name, LocationSystem provider, Context context) {
            this.provider = provider;
            this.name = name;
            this.context = context;
        }

        /**
         * Callers hold the listeners lock.
         */
        private void updateRegistration() {
            if (listeners.isEmpty()) {
                // An empty list drops the system registration and resets the sentinels, so the
                // next addition re-registers and its first fix counts as an unlimited distance.
                provider.removeUpdates(this);
                lastLocation = null;
                minTime = Long.MAX_VALUE;
                minDistance = Float.MAX_VALUE;
                return;
            }

            long time = Long.MAX_VALUE;
            float distance = Float.MAX_VALUE;
            // Dispatchers at (1000 ms, 50 m) and (5000 ms, 5 m) combine to (1000 ms, 5 m), the
            // tightest value of each bound even though no single listener asked for both.
            for (ListenerDispatcher listener : listeners) {
                time = Math.min(time, listener.minTime);
                distance = Math.min(distance, listener.minDistance);
            }

            // Re-registers only when the combined bounds change, so adding a looser listener
            // leaves the system registration untouched.
            if (this.minTime != time || this.minDistance != distance) {
                this.minTime = time;
                this.minDistance = distance;

                provider.removeUpdates(this);
                // Events always arrive on the main looper, and each dispatcher re-posts them to
                // its own looper.
                provider.requestLocationUpdates(name, this.minTime, this.minDistance, this, Looper.getMainLooper());
            }
        }

        void addListener(long minTime, float minDistance, LocationListener listener, Looper looper) {
            synchronized (listeners) {
                for (ListenerDispatcher dispatcher : listeners) {
                    // Matched by identity: a listener already present only has its bounds updated,
                    // is never duplicated, and keeps the Looper it was first added with.
                    if (dispatcher.listener == listener) {
                        if (dispatcher.minTime != minTime || dispatcher.minDistance != minDistance) {
                            dispatcher.minTime = minTime;
                            dispatcher.minDistance = minDistance;
                            updateRegistration();
                        }
                        return;
                    }
                }
                // The first listener starts the provider-change receiver; a failed registration is
                // swallowed and updates still proceed.
                if (this.listeners.size() == 0) {
                    try {
                        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
                        context.registerReceiver(receiver, filter);
                    } catch (Exception e) {
                    }
                }
                ListenerDispatcher dispatcher = new ListenerDispatcher(listener, minTime, minDistance, looper);
                this.listeners.add(dispatcher);
                updateRegistration();
            }
        }

        void removeListener(LocationListener listener) {
            boolean removed = false;
            synchronized (listeners) {
                for (ListenerDispatcher dispatcher : listeners) {
                    if (dispatcher.listener == listener) {
                        // The loop breaks right after remove, so iteration never continues over
                        // the changed list.
                        listeners.remove(dispatcher);
                        updateRegistration();
                        removed = true;
                        break;
                    }
                }
                // The receiver is unregistered only when this call emptied the list; an unknown
                // listener leaves it alone.
                if (listeners.size() == 0 && removed) {
                    try {
                        context.unregisterReceiver(receiver);
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location  == null) {
                return;
            }
            // The distance is measured from the previous fix of this provider, not per dispatcher.
            // The first fix after a reset gets Float.MAX_VALUE so it passes any finite
            // minDistance.
            float distance = lastLocation == null ? Float.MAX_VALUE : Math.abs(location.distanceTo(lastLocation));
            synchronized (listeners) {
                for (ListenerDispatcher dispatcher : listeners) {
                    dispatcher.dispatchLocation(location, distance);
                }
            }
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            synchronized (listeners) {
                for (ListenerDispatcher dispatcher : listeners) {
                    dispatcher.dispatchStatus(provider, status, extras);
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            synchronized (listeners) {
                for (ListenerDispatcher dispatcher : listeners) {
                    dispatcher.dispatchProvider(provider, true);
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            synchronized (listeners) {
                for (ListenerDispatcher dispatcher : listeners) {
                    dispatcher.dispatchProvider(provider, false);
                }
            }
        }

        private class ProvidersChangedReceiver extends BroadcastReceiver {

            private LocationListener listener;

            public ProvidersChangedReceiver(LocationListener listener) {
                this.listener = listener;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                LocationManagerProxy managerProxy = LocationManagerProxy.getInstance(context);
                // Both the GPS and the passive instance gate on the GPS provider's state, queried
                // through the singleton proxy.
                if (!managerProxy.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    return;
                }
                synchronized (listeners) {
                    if (listeners.size() > 0) {
                        // Re-registers with the current combined bounds; listener here is the
                        // enclosing ProviderListener.
                        provider.removeUpdates(listener);
                        provider.requestLocationUpdates(name, minTime, minDistance, listener, Looper.getMainLooper());
                    }
                }
            }
        }
    }
}
