/*
 * A plain data holder with a getter and setter for each field and no checks on any value. The
 * no-argument constructor leaves every field at zero; the one-argument constructor sets only the
 * id.
 */
package com.dordalix.hbsdrone.drone.variables;

/**
 * A saved waypoint route (a row of the "airline" table): its id (-1 while unsaved), number of
 * waypoints, length in metres and the time it was saved.
 */
public class AirLine {

    private int airline_id;
    private int airline_num;
    private double airline_length;
    /**
     * Stored as a raw long; the class assigns no unit or epoch to it.
     */
    private long airling_date;

    public AirLine() {
    }

    public AirLine(int airline_id) {
        this.airline_id = airline_id;
    }

    public int getAirline_id() {
        return airline_id;
    }

    public void setAirline_id(int airline_id) {
        this.airline_id = airline_id;
    }

    public int getAirline_num() {
        return airline_num;
    }

    public void setAirline_num(int airline_num) {
        this.airline_num = airline_num;
    }

    public double getAirline_length() {
        return airline_length;
    }

    public void setAirline_length(double airline_length) {
        this.airline_length = airline_length;
    }

    public long getAirling_date() {
        return airling_date;
    }

    public void setAirling_date(long airling_date) {
        this.airling_date = airling_date;
    }
}
