/*
 * Holds a runway's two ends; AirDao uses only the start to place an area in its cell.
 */
package com.lorlavel.model;

/** 机场跑道：起点和终点 */
public class Airplane {
    private LatLng start;
    private LatLng end;

    public LatLng getStart() {
        return start;
    }

    public LatLng getEnd() {
        return end;
    }
}
