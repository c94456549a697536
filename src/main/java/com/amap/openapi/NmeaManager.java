/*
 * Shares one platform NMEA registration among many NmeaListeners, each delivered on its own
 * Looper. The constructor builds either an OnNmeaMessageListener from API N on or a legacy
 * GpsStatus.NmeaListener, and both route into dispatchNmea, which posts each sentence to every
 * session's handler. The platform callback is registered when the first session is added and
 * removed when the last one goes. The list lock serializes those changes with dispatch.
 */
package com.amap.openapi;

import android.location.GpsStatus;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NmeaManager {
    private LocationSystem provider;

    private OnNmeaMessageListener nmeaMessageListener;

    private GpsStatus.NmeaListener legacyNmeaListener;

    /**
     * Copy-on-write, yet every access shown also synchronizes on the list so adds and removes stay
     * atomic with platform registration.
     */
    private final List<NmeaSession> listeners = new CopyOnWriteArrayList<>();

    public NmeaManager(LocationSystem provider) {
        this.provider = provider;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            nmeaMessageListener = new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String message, long timestamp) {
                    dispatchNmea(timestamp, message);
                }
            };
        } else {
            legacyNmeaListener = new GpsStatus.NmeaListener() {
                @Override
                public void onNmeaReceived(long timestamp, String nmea) {
                    dispatchNmea(timestamp, nmea);
                }
            };
        }
    }

    /**
     * Matches by identity; both callers hold the list lock.
     */
    private NmeaSession findSession(NmeaListener listener) {
        for (NmeaSession session : listeners) {
            if (session.listener == listener) {
                return session;
            }
        }
        return null;
    }

    public void dispatchNmea(long timestamp, String nmea) {
        synchronized (listeners) {
            for (NmeaSession session : listeners) {
                session.dispatch(timestamp, nmea);
            }
        }
    }

    public void removeListener(NmeaListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            NmeaSession session = findSession(listener);
            if (session != null) {
                listeners.remove(session);
                // The last session removed also drops the platform callback, using the variant
                // that matches the API level.
                if (listeners.size() == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (nmeaMessageListener != null) {
                            provider.removeNmeaMessageListener(nmeaMessageListener);
                        }
                    } else if (legacyNmeaListener != null) {
                        provider.removeLegacyNmeaListener(legacyNmeaListener);
                    }
                }
            }
        }
    }

    public boolean addListener(NmeaListener listener, Looper looper) {
        if (listener == null) {
            return false;
        }
        synchronized (listeners) {
            // Stays false when the platform listener for the current API level was not built.
            boolean valid = false;

            NmeaSession session = findSession(listener);
            if (session != null) {
                // An existing listener is not added again; the result only says whether it was
                // registered with the same Looper, null meaning main, and a different Looper is
                // not applied.
                return session.matches(listener, looper);
            }
            session = new NmeaSession(listener, looper);
            listeners.add(session);

            // Only the first session registers with the platform, on the looper given here, which
            // may be null; later sessions return true without a platform call.
            if (listeners.size() == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (nmeaMessageListener != null) {
                        valid = provider.addNmeaMessageListener(nmeaMessageListener, looper);
                    }
                } else if (legacyNmeaListener != null) {
                    valid = provider.addLegacyNmeaListener(legacyNmeaListener, looper);
                }
                if (!valid) {
                    // The session is dropped on failure, so a later add tries the registration
                    // again.
                    listeners.remove(session);
                }
                return valid;

            } else {
                return true;
            }
        }
    }

    private static class NmeaSession {
        NmeaListener listener;

        private Handler handler;

        NmeaSession(NmeaListener listener, Looper looper) {
            this.listener = listener;

            // A null looper falls back to the main thread.
            looper = looper == null ? Looper.getMainLooper() : looper;
            this.handler = new NmeaHandler(listener, looper);
        }

        void dispatch(long timestamp, String nmea) {
            Message message = handler.obtainMessage();
            // The values travel in the message Bundle under the keys that NmeaHandler reads back.
            message.getData().putLong("timestamp", timestamp);
            message.getData().putString("nmea", nmea);
            message.sendToTarget();
        }

        boolean matches(NmeaListener listener, Looper looper) {
            looper = looper == null ? Looper.getMainLooper() : looper;
            return this.listener == listener && this.handler.getLooper() == looper;
        }

        private static class NmeaHandler extends Handler {

            private NmeaListener listener;

            NmeaHandler(NmeaListener listener, Looper looper) {
                super(looper);
                this.listener = listener;
            }

            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                listener.onNmea(data.getLong("timestamp"), data.getString("nmea"));
            }
        }
    }
}
