/*
 * Each type carries a display label that getName and toString both return, so an ArrayAdapter
 * lists the labels.
 */
package com.dordalix.hbsdrone.alretra501M.view.waypoint;

/**
 * The kinds of 501M mission item the detail panel can switch between.
 */
public enum MissionItemTypes {
    WAYPOINT("Waypoint");

    private final String name;

    MissionItemTypes(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
