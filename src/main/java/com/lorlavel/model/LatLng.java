/*
 * A plain coordinate with public fields; AirDao truncates it to whole degrees for the cell.
 */
package com.lorlavel.model;

/** 禁飞区用的经纬度点 */
public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
