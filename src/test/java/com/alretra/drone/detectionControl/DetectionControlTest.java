/*
 * Checks how the tracking control ramps the elevator value. Each call with a positive input adds
 * one 0.05 step, and each call with a negative input removes one. The value is capped at a ceiling
 * that depends on the model string given to the constructor.
 */
package com.alretra.drone.detectionControl;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 117S tracking speed: the elevator ramps by one step a call up to the model's maximum. */
@RunWith(RobolectricTestRunner.class)
public class DetectionControlTest {

    @Test
    public void elevatorRampsByStepsToTheModelsMaximum() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The handler is bound to the main looper; the test never runs that looper, so only
        // analyseElevator's return values are observed.
        DetectionControl h117a = new DetectionControl(handler, "H117A");
        assertEquals(0.05, h117a.analyseElevator(1.0), 1e-9);
        double e = 0;
        // Starting from 0.05, twenty more steps would reach 1.05, so the 0.5 ceiling is hit after
        // nine of them and the rest leave it unchanged.
        for (int i = 0; i < 20; i++) e = h117a.analyseElevator(1.0);
        assertEquals(0.5, e, 1e-9);
        // Backwards the same way, a step at a time.
        assertEquals(0.45, h117a.analyseElevator(-1.0), 1e-9);

        // A fresh instance starts from zero. Its 0.7 ceiling is reached after fourteen steps, so
        // twenty calls are enough to show it.
        DetectionControl h117p = new DetectionControl(handler, "H117P");
        for (int i = 0; i < 20; i++) e = h117p.analyseElevator(1.0);
        assertEquals(0.7, e, 1e-9);
    }
}
