/*
 * Tests ParkController directly on a fresh AlretraDrone with a 1920x1080 frame. The results are
 * read from the drone's raw joystick values, its park-down speed and the finished callback, which
 * appends each result code to a list. Each test sets the altitude before building the controller,
 * optionally feeds pad positions with setPosition, and waits with short real sleeps. It always
 * calls stopPark(0) before asserting, so the controller's running work ends inside the test.
 */
package com.dordalix.hbsdrone.alretra117S.autoPark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Auto-park: steering the drone over the landing pad found in the video, then landing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraApplication.class)
public class ParkControllerTest {

    /**
     * JUnit builds a new instance for every test, so each test starts with an empty list of finish
     * codes.
     */
    private final List<Integer> finished = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void belowTwoMetresItLandsStraightDown() throws Exception {
        AlretraDrone drone = new AlretraDrone(context);
        // The altitude is set before construction, because the controller reads it from the start,
        // with no pad position given.
        drone.airBaseParameters.altitude = 1.5f;
        ParkController park = new ParkController(context, drone, 1920, 1080, finished::add, null);
        // Polls up to 100 times at 30 ms (about 3 s), idling the main looper each time so posted
        // steps run, and stops as soon as a finish code arrives.
        for (int i = 0; i < 100 && finished.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        park.stopPark(0);

        // Code 1 is the finish this path is expected to report.
        assertTrue(finished.contains(1));
        assertEquals(30, drone.airBaseParameters.getParkDownSpeek());
        // No sideways stick is expected during a straight descent.
        assertEquals(0, drone.joystick.aileronRaw);
    }

    @Test
    public void steersTowardsAPadRightOfCentreAndDescendsByHeight() throws Exception {
        AlretraDrone drone = new AlretraDrone(context);
        drone.airBaseParameters.altitude = 12f;
        ParkController park = new ParkController(context, drone, 1920, 1080, finished::add, null);
        // right of centre, inside the vertical band that needs no fore-aft correction
        park.setPosition(1500, 540 + park.getWh() * 2);
        // No looper idling here: the aileron has to be set by the controller's own work, and the
        // wait gives up after about 3 s.
        for (int i = 0; i < 100 && drone.joystick.aileronRaw == 0; i++) {
            Thread.sleep(30);
        }
        // Both values are read before stopPark(0), so the asserts see what the controller set
        // while it was steering.
        int aileron = drone.joystick.aileronRaw;
        int elevator = drone.joystick.elevatorRaw;
        park.stopPark(0);

        // The stick is expected to push right by at least 50 raw units.
        assertTrue("aileron " + aileron, aileron >= 50);
        assertEquals(0, elevator);
        assertEquals(30, drone.airBaseParameters.getParkDownSpeek());
        // At 12 m no landing is expected to have finished in this short window.
        assertTrue(finished.isEmpty());
    }

    @Test
    public void stoppingCancelsTheLandingQueuedWhileNoPadIsSeen() throws Exception {
        AlretraDrone drone = new AlretraDrone(context);
        drone.airBaseParameters.altitude = 4f;
        ParkController park = new ParkController(context, drone, 1920, 1080, finished::add, null);
        // The pad is first seen at the frame centre, so the later move to (0, 0) reads as losing
        // it.
        park.setPosition(960, 540);
        Thread.sleep(200);
        // the pad lost below 5 m queues a landing five seconds on
        park.setPosition(0, 0);
        Thread.sleep(200);
        park.stopPark(0);
        Thread.sleep(100);
        // Six seconds of looper time pass the five-second delay, so a queued landing would run now
        // if stopPark had not removed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertTrue(finished.isEmpty());
    }
}
