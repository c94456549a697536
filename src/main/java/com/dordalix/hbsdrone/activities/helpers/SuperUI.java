/*
 * Base activity for screens that follow drone events: between onStart and onStop it is registered
 * as a listener on the shared drone's event bus, and onDroneEvent updates home and the options
 * menu as events arrive.
 */
package com.dordalix.hbsdrone.activities.helpers;

import android.os.Bundle;

import com.dordalix.hbsdrone.drone.DroneInterfaces$DroneEventsType;
import com.dordalix.hbsdrone.utils.Utils;

import unnamed.Altitude;
import unnamed.Drone;
import unnamed.DroneListener;

public abstract class SuperUI extends SuperActivity implements DroneListener {

    /**
     * Called when an drone's state is modified
     */
    @Override
    public void onDroneEvent(DroneInterfaces$DroneEventsType event, Drone drone) {
        switch (event) {

            case GPS:
                // Each GPS event moves home to the current GPS fix with altitude 0, so home keeps
                // following the drone's latest position.
                drone.home.set(drone.gps.getPosition(),  new Altitude(0));
                break;

            // Update buttons state on connect
            case CONNECTED:
                // Invalidating makes Android rebuild the options menu, so its items reflect the
                // new link state.
                this.invalidateOptionsMenu();
                break;

            // Update buttons state on disconnect
            case DISCONNECTED:
                this.invalidateOptionsMenu();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.applySettings(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

        droneApi.events.addListener(this);
        // Registering before notifying lets this activity receive the MISSION_UPDATE it fires, so
        // its views refresh on each start.
        droneApi.events.notifyEvent(DroneInterfaces$DroneEventsType.MISSION_UPDATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        droneApi.events.removeListener(this);
    }

}
