/*
 * Holds one public, mutable static timestamp that starts at zero.
 */
package com.amap.openapi;

public class ClockState {
    public static long lastTime = 0;
}
