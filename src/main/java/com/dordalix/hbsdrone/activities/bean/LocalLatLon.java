/*
 * A mutable holder of fifteen independent values with plain getters and setters and no checks:
 * coordinates and altitude are doubles, zoom and accuracy are floats. Every value starts at zero,
 * so an unset coordinate reads as 0.0 and cannot be told from a real position on the equator or
 * the prime meridian. Each latitude and each longitude has its own setter, so a pair is consistent
 * only after both setters have run.
 */
package com.dordalix.hbsdrone.activities.bean;

/**
 * Positions shared by the flight screens: the phone on the map, the camera focus and guide
 * points, the map's centre and zoom, and the phone's GPS fix.
 */
public class LocalLatLon {

    private double focusLat;
    private double focusLon;
    private double guideLat;
    private double guideLon;
    /**
     * locationMap and locationGPStoMap are two separate pairs stored apart; setting one never
     * changes the other.
     */
    private double locationMapLat;
    private double locationMapLon;
    private double locationGPStoMapLat;
    private double locationGPStoMapLon;
    private double mapCenterLat;
    /**
     * mapZoom and locationAccuracy are floats, unlike the other fields, so passing a double to
     * their setters needs an explicit cast.
     */
    private float mapZoom;
    private double localGPSNumber;
    private float locationAccuracy;
    private double notifyLat;
    private double notifyLon;
    private double notifyAltitude;

    public double getFocusLat() {
        return focusLat;
    }

    public void setFocusLat(double focusLat) {
        this.focusLat = focusLat;
    }

    public double getFocusLon() {
        return focusLon;
    }

    public void setFocusLon(double focusLon) {
        this.focusLon = focusLon;
    }

    public double getGuideLat() {
        return guideLat;
    }

    public void setGuideLat(double guideLat) {
        this.guideLat = guideLat;
    }

    public double getGuideLon() {
        return guideLon;
    }

    public void setGuideLon(double guideLon) {
        this.guideLon = guideLon;
    }

    public double getLocationMapLat() {
        return locationMapLat;
    }

    public void setLocationMapLat(double locationMapLat) {
        this.locationMapLat = locationMapLat;
    }

    public double getLocationMapLon() {
        return locationMapLon;
    }

    public void setLocationMapLon(double locationMapLon) {
        this.locationMapLon = locationMapLon;
    }

    public double getLocationGPStoMapLat() {
        return locationGPStoMapLat;
    }

    public void setLocationGPStoMapLat(double locationGPStoMapLat) {
        this.locationGPStoMapLat = locationGPStoMapLat;
    }

    public double getLocationGPStoMapLon() {
        return locationGPStoMapLon;
    }

    public void setLocationGPStoMapLon(double locationGPStoMapLon) {
        this.locationGPStoMapLon = locationGPStoMapLon;
    }

    public double getMapCenterLat() {
        return mapCenterLat;
    }

    public void setMapCenterLat(double mapCenterLat) {
        this.mapCenterLat = mapCenterLat;
    }

    public float getMapZoom() {
        return mapZoom;
    }

    public void setMapZoom(float mapZoom) {
        this.mapZoom = mapZoom;
    }

    public double getLocalGPSNumber() {
        return localGPSNumber;
    }

    public void setLocalGPSNumber(double localGPSNumber) {
        this.localGPSNumber = localGPSNumber;
    }

    public float getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(float locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public double getNotifyLat() {
        return notifyLat;
    }

    public void setNotifyLat(double notifyLat) {
        this.notifyLat = notifyLat;
    }

    public double getNotifyLon() {
        return notifyLon;
    }

    public void setNotifyLon(double notifyLon) {
        this.notifyLon = notifyLon;
    }

    public double getNotifyAltitude() {
        return notifyAltitude;
    }

    public void setNotifyAltitude(double notifyAltitude) {
        this.notifyAltitude = notifyAltitude;
    }
}
