/*
 * Checks how rocker positions from -10 to 10 become stick values in the range -1000 to 1000 on the
 * application drone's shared joystick. The hand flag decides whether the left rocker's vertical
 * axis drives throttle or elevator. The response-curve argument changes the aileron value but not
 * the raw one. The joystick is shared, so values set by one call stay visible until another call
 * overwrites them.
 */
package com.bridalor.drone.bean;

import static org.junit.Assert.assertEquals;

import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rockers' -10..10 becomes stick values by hand (US/JP) and response curve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraHandleMessageApp.class)
public class JoystickTest {

    private Joystick joystick() {
        return ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone.joystick;
    }

    @Test
    public void usHandLeftStickIsThrottleAndJapaneseHandLeftStickIsElevator() {
        Joystick j = joystick();
        // With the hand flag true, the horizontal axis gives the rudder and the vertical axis the
        // throttle, each at 100 per unit: -10 becomes -1000 and 5 becomes 500.
        j.setRockerLeftValue(-10f, 5f, 1, true);
        assertEquals(-1000, j.getRudder());
        assertEquals(500, j.getThrottle());
        assertEquals(0, j.getElevator());

        // With the hand flag false, the vertical axis drives the elevator, -5 becoming -500. The
        // throttle keeps the 500 set by the earlier call.
        j.setRockerLeftValue(0f, -5f, 1, false);
        assertEquals(-500, j.getElevator());
        assertEquals(500, j.getThrottle());
    }

    @Test
    public void slowCurveDampsSmallMovesButKeepsFullDeflectionAndRawStaysLinear() {
        Joystick j = joystick();
        j.setRockerRightValue(5f, 12f, 3, true);
        // Half deflection under curve argument 3 gives 250, which fits 1000 × 0.5² = 250.
        assertEquals(250, j.getAileron());
        // The raw value stays linear: 5 × 100 = 500.
        assertEquals(500, j.getAileronRaw());
        // An input of 12 lies beyond the range and comes out at full deflection, 1000.
        assertEquals(1000, j.getElevator());
    }
}
