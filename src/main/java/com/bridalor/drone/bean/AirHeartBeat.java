/*
 * Decodes each heartbeat into the armed flag and three status bytes, keeps the connected flag in
 * AirConnectionStatus, and raises drone events for listeners. Every heartbeat re-arms a one-shot
 * timer on the main looper; if TIMEOUT_MS passes without another heartbeat, the timer clears the
 * connected flag and raises the disconnection event. The connection and disconnection events fire
 * only when the flag changes, while the motor, heartbeat and unlock events fire on every
 * heartbeat.
 */
package com.bridalor.drone.bean;

import android.os.Handler;
import android.os.Looper;

import com.MAVLink.common.msg_heartbeat;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;

/**
 * The aircraft's heartbeat: the last one received, the motor (armed) state and the unlock
 * status bits it carries. When no heartbeat comes for TIMEOUT_MS the aircraft counts as
 * disconnected.
 */
public class AirHeartBeat extends AlretraDroneVariable {

    public static final int TIMEOUT_MS = 3000;

    private msg_heartbeat msgHeartbeat = new msg_heartbeat();
    public boolean motorStatus;         // 电机是否启动(已起飞)
    private int sensorStatus;
    private int rockUnlockStatus;
    private int oneKeyUnlockStatus;
    private boolean flip;
    /**
     * Bound to the main looper, so the timeout runs on the main thread whatever thread calls
     * onHeartbeat.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Checking first means a timeout after the link was already dropped raises no second
            // disconnection event.
            if (myDrone.airConnectionStatus.isAirConnection()) {
                myDrone.airConnectionStatus.setAirConnection(false);
                myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_DISCONNECTION, CommonNotify.DEFAUL);
            }
        }
    };

    public AirHeartBeat(AlretraDrone drone) {
        super(drone);
    }

    /**
     * Takes a heartbeat of the aircraft: base_mode bit 7 is armed, custom_mode carries the sensor
     * status (low byte), the stick unlock status (second byte) and the one-key unlock status
     * (third byte).
     */
    public void onHeartbeat(msg_heartbeat heartbeat) {
        msgHeartbeat = heartbeat;
        // Worked example: custom_mode 0x030201 gives sensorStatus 1, rockUnlockStatus 2 and
        // oneKeyUnlockStatus 3; base_mode 0x81 has bit 7 set, so armed is true, while 0x01 gives
        // false.
        boolean armed = (heartbeat.base_mode & 0x80) != 0;
        sensorStatus = (int) (heartbeat.custom_mode & 0xFF);
        rockUnlockStatus = (int) ((heartbeat.custom_mode >> 8) & 0xFF);
        oneKeyUnlockStatus = (int) ((heartbeat.custom_mode >> 16) & 0xFF);
        // Cancelling before posting keeps a single pending timeout; without the removal each
        // heartbeat would add one, and the oldest would end the link TIMEOUT_MS after its own
        // heartbeat even while newer ones keep arriving.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT_MS);
        // The connection event goes out before the motor and heartbeat events, so their listeners
        // already see the aircraft connected.
        if (!myDrone.airConnectionStatus.isAirConnection()) {
            myDrone.airConnectionStatus.setAirConnection(true);
            myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CONNECTION_AIR, CommonNotify.DEFAUL);
        }
        // Raised with each heartbeat (the screens check for a change themselves), so a screen
        // opened later hears the motors' state too.
        motorStatus = armed;
        myDrone.events.notifyDroneEvent(armed ? AlretraDroneInterfaces.DroneEventsType.ALRETRA_MOTOR_START
                : AlretraDroneInterfaces.DroneEventsType.ALRETRA_MOTOR_STOP, CommonNotify.DEFAUL);
        myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_HEARTBEAT, CommonNotify.DEFAUL);
        myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ROCK_UNLOCK_STATUS, rockUnlockStatus);
        myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ONEKEY_UNLOCK_STATUS, oneKeyUnlockStatus);
    }

    public msg_heartbeat getMsgHeartbeat() { return msgHeartbeat; }
    public boolean isMotorStatus() { return motorStatus; }
    public void setMotorStatus(boolean motorStatus) { this.motorStatus = motorStatus; }
    public int getSensorStatus() { return sensorStatus; }
    public int getRockUnlockStatus() { return rockUnlockStatus; }
    public int getOneKeyUnlockStatus() { return oneKeyUnlockStatus; }
    public boolean isFlip() { return flip; }
    public void setFlip(boolean flip) { this.flip = flip; }

    /** Stops the disconnection watch (the screen that used it is closing). */
    public void removerRunnable() {
        // Only cancels a pending timeout; the next onHeartbeat posts a new one.
        handler.removeCallbacks(timeout);
    }

    /** Asks the aircraft for its parameters: versions, camera settings and the like. */
    public void requestAirBaseValue() {
        myDrone.mavLinkSendMessageh501m.sendRequestParamList();
    }
}
