/*
 * Checks GZRockControl's stick damping on the shared INSTANCE. avoidSwing passes stick values
 * through until the direction flips twice within the 500 ms window, then damps them until 1000 ms
 * have passed since damping began. dealBackForward moves a backward value towards its target in
 * steps.
 */
package com.dordalix.hbsdrone.picDetection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stick swing damping of the 501M flight screen (GZRockControl.avoidSwing). */
@RunWith(RobolectricTestRunner.class)
public class GZRockControlTest {

    @Test
    public void alternatingFullStickIsHalvedForTheDealTimeOnly() {
        GZRockControl rock = GZRockControl.INSTANCE;
        // INSTANCE keeps its state between calls, so the first call at t and setCountTemp(0) give
        // the checked calls a known start.
        long t = System.currentTimeMillis() + 1_000_000L;
        rock.avoidSwing(t, 0, 500, 1000);
        rock.setCountTemp(0);
        assertEquals(200, rock.avoidSwing(t + 100, 200, 500, 1000), 0);
        assertEquals(-200, rock.avoidSwing(t + 200, -200, 500, 1000), 0);
        assertEquals(200, rock.avoidSwing(t + 300, 200, 500, 1000), 0);
        // the second change of direction within 500 ms starts the damping
        assertEquals(-100, rock.avoidSwing(t + 400, -200, 500, 1000), 0);
        assertEquals(150, rock.avoidSwing(t + 500, 300, 500, 1000), 0);
        assertEquals(100, rock.avoidSwing(t + 600, 100, 500, 1000), 0);
        // 1000 ms after it began, the stick passes through again
        assertEquals(300, rock.avoidSwing(t + 1500, 300, 500, 1000), 0);
    }

    @Test
    public void backwardStickMovesTwentyAStepTowardsTheTarget() {
        // The first argument is the target and the second the current value. From 0 towards -150
        // one step gives -20. From -140 the gap of 10 is under a step, so -150 is reached at once.
        // From -150 towards the smaller push -100 it jumps straight there.
        assertEquals(-20, GZRockControl.INSTANCE.dealBackForward(-150, 0), 0);
        assertEquals(-150, GZRockControl.INSTANCE.dealBackForward(-150, -140), 0);
        assertEquals(-100, GZRockControl.INSTANCE.dealBackForward(-100, -150), 0);
    }
}
