/*
 * Turns on-screen stick positions into the drone's four control channels. Each rocker call clamps
 * its two axes, stores a raw and a curved value per channel, records the hand layout it was
 * passed, and then raises the joystick event, so listeners read fields that are already updated.
 * Which channel a stick's y axis drives depends on that layout, and the channel it does not drive
 * keeps its last value. unLockDrone overwrites all eight fields directly, and the public fields
 * and setters let other code write them too.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;

/**
 * The on-screen sticks. The rockers report each axis in -10..10; the raw values are that
 * position in -1000..1000, the sent values the same after the chosen response curve
 * (1 linear, 2 sensitive, 3 slow). With the US hand (joystickMode true) the left stick is
 * rudder and throttle and the right one aileron and elevator; with the JP hand the left stick
 * is rudder and elevator and the right one aileron and throttle.
 */
public class Joystick extends AlretraDroneVariable {

    /** Sticks at this raw value or beyond, in the unlock position, ask for an unlock. */
    public static final int JOYSTICK_COMM = 900;

    public int aileron, elevator, throttle, rudder;
    public int aileronRaw, elevatorRaw, throttleRaw, rudderRaw;
    private boolean joystickMode = true;    // true 美国手, false 日本手
    private boolean openJoystick;           // 分离式遥控
    private int isNeedGPS = 1;

    public Joystick(AlretraDrone drone) {
        super(drone);
    }

    /**
     * Left stick: x always drives rudder, and y drives throttle for the US hand or elevator for
     * the JP hand. For example, x 5, y -10, mode 1 and US give rudderRaw and rudder 500, and
     * throttleRaw and throttle -1000.
     */
    public void setRockerLeftValue(float x, float y, int mode, boolean usOrJp) {
        joystickMode = usOrJp;
        rudderRaw = raw(x);
        rudder = curve(x, mode);
        if (usOrJp) {
            throttleRaw = raw(y);
            throttle = curve(y, mode);
        } else {
            elevatorRaw = raw(y);
            elevator = curve(y, mode);
        }
        myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_JOYSTICK_VALUE, CommonNotify.DEFAUL);
    }

    /**
     * Right stick: x always drives aileron, and y drives elevator for the US hand or throttle for
     * the JP hand; the notify comes last so listeners see both axes.
     */
    public void setRockerRightValue(float x, float y, int mode, boolean usOrJp) {
        joystickMode = usOrJp;
        aileronRaw = raw(x);
        aileron = curve(x, mode);
        if (usOrJp) {
            elevatorRaw = raw(y);
            elevator = curve(y, mode);
        } else {
            throttleRaw = raw(y);
            throttle = curve(y, mode);
        }
        myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_JOYSTICK_VALUE, CommonNotify.DEFAUL);
    }

    /** Holds the sticks in the unlock position: aileron right, the other three low. */
    public void unLockDrone() {
        // Writes curved and raw values alike and fires no event, so the unlock skips the response
        // curve; every magnitude is 1000, past JOYSTICK_COMM.
        aileron = aileronRaw = 1000;
        elevator = elevatorRaw = -1000;
        throttle = throttleRaw = -1000;
        rudder = rudderRaw = -1000;
    }

    /**
     * Clamps to -10..10, then scales by 100 and rounds: 7.346 gives 735, 12 gives 1000 and -3
     * gives -300.
     */
    private static int raw(float v) {
        return Math.round(Math.max(-10f, Math.min(10f, v)) * 100);
    }

    /**
     * Normalises to -1..1, reshapes the value keeping its sign, then scales to -1000..1000; any
     * mode other than 2 or 3 stays linear. For 2.5, linear gives 250, mode 2 gives sqrt(0.25)=0.5
     * and so 500, and mode 3 gives 0.0625, which rounds to 63.
     */
    private static int curve(float v, int mode) {
        double t = Math.max(-10f, Math.min(10f, v)) / 10.0;
        if (mode == 2) {
            t = Math.signum(t) * Math.sqrt(Math.abs(t));
        } else if (mode == 3) {
            t = t * Math.abs(t);
        }
        return (int) Math.round(t * 1000);
    }

    public int getJoystickComm() { return JOYSTICK_COMM; }
    public int getAileron() { return aileron; }
    public void setAileron(int aileron) { this.aileron = aileron; }
    public int getElevator() { return elevator; }
    public void setElevator(int elevator) { this.elevator = elevator; }
    public int getThrottle() { return throttle; }
    public void setThrottle(int throttle) { this.throttle = throttle; }
    public int getRudder() { return rudder; }
    public void setRudder(int rudder) { this.rudder = rudder; }
    public int getAileronRaw() { return aileronRaw; }
    public void setAileronRaw(int aileronRaw) { this.aileronRaw = aileronRaw; }
    public int getElevatorRaw() { return elevatorRaw; }
    public void setElevatorRaw(int elevatorRaw) { this.elevatorRaw = elevatorRaw; }
    public int getThrottleRaw() { return throttleRaw; }
    public void setThrottleRaw(int throttleRaw) { this.throttleRaw = throttleRaw; }
    public int getRudderRaw() { return rudderRaw; }
    public void setRudderRaw(int rudderRaw) { this.rudderRaw = rudderRaw; }
    public boolean isJoystickMode() { return joystickMode; }
    public void setJoystickMode(boolean joystickMode) { this.joystickMode = joystickMode; }
    public boolean isOpenJoystick() { return openJoystick; }
    public void setOpenJoystick(boolean openJoystick) { this.openJoystick = openJoystick; }
    public int getIsNeedGPS() { return isNeedGPS; }
    public void setIsNeedGPS(int isNeedGPS) { this.isNeedGPS = isNeedGPS; }
}
