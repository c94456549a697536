/*
 * An immutable area holder that offers no getter for its value.
 */
package com.dordalix.hbsdrone.helpers.units;

/** An area in square metres (of a survey polygon). */
public class Area {

    private final double squareMeters;

    public Area(double squareMeters) {
        this.squareMeters = squareMeters;
    }
}
