/*
 * Receives each NMEA sentence with its timestamp from NmeaManager.
 */
package com.amap.openapi;

public interface NmeaListener {
    void onNmea(long timestamp, String nmea);
}
