/*
 * Runs a 50 ms loop for one drone instance. While the air link is up, each tick sends
 * manual_control through the drone's MAVLink client, and every twentieth tick a heartbeat goes
 * first, including on the tick the link comes up. The loop ends on stopSend, on an interrupt, or
 * once the application's drone is no longer this one.
 */
package com.bridalor.service;

import com.MAVLink.common.msg_manual_control;
import com.bridalor.drone.AlretraDrone;

/**
 * While the aircraft is connected, sends it the app's heartbeat once a second and the sticks
 * (manual_control: x elevator, y aileron, z throttle, r rudder, each -1000..1000) twenty times a
 * second; sendGPSVlaue sends the phone's position, the point to return to.
 */
public class MAVLinkUDPSendJoystick extends Thread {

    /**
     * 50 ms per tick gives twenty stick messages a second, and a heartbeat every 20 ticks is one
     * per second.
     */
    private static final int PERIOD_MS = 50;
    private static final int HEARTBEAT_EVERY = 20;

    private final AlretraDrone drone;
    private volatile boolean running = true;

    public MAVLinkUDPSendJoystick(AlretraDrone drone) {
        super("mavlink-joystick");
        this.drone = drone;
        setDaemon(true);
    }

    @Override
    public void run() {
        // tick is reset to 0 while disconnected, so on reconnecting the heartbeat is sent again
        // before the first sticks.
        int tick = 0;
        // Ends when the application's drone is another one (a new application was made).
        while (running && AlretraDrone.getAlretraDroneInstance() == drone) {
            if (drone.airConnectionStatus.isAirConnection()) {
                if (tick % HEARTBEAT_EVERY == 0) {
                    drone.mavLinkSendMessageh501m.sendHeartbeat();
                }
                sendJoystick();
                tick++;
            } else {
                tick = 0;
            }
            try {
                Thread.sleep(PERIOD_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void sendJoystick() {
        msg_manual_control msg = new msg_manual_control();
        msg.target = 1;
        // The short casts keep the low 16 bits, so values in -1000..1000 pass unchanged.
        msg.x = (short) drone.joystick.getElevator();
        msg.y = (short) drone.joystick.getAileron();
        msg.z = (short) drone.joystick.getThrottle();
        msg.r = (short) drone.joystick.getRudder();
        msg.buttons = drone.joystick.getIsNeedGPS();
        drone.mavLinkClient.sendMavPacket(msg.pack());
    }

    /** Sends the phone's position (degrees x 1e7) with its satellites and accuracy. */
    public void sendGPSVlaue() {
        // Example: latitude 22.5 becomes 225000000. Since |lat| ≤ 90 and |lon| ≤ 180, the largest
        // value, 1.8e9, still fits in an int.
        drone.mavLinkSendMessageh501m.sendGPSStatus(
                (int) Math.round(drone.locationGPS.getLocationLat() * 1e7),
                (int) Math.round(drone.locationGPS.getLocationLon() * 1e7),
                (short) drone.gpsManager.getSatellites(), drone.gpsManager.getEph());
    }

    /**
     * The interrupt wakes the sleep at once, so the thread ends without waiting out the 50 ms.
     */
    public void stopSend() {
        running = false;
        interrupt();
    }
}
