/*
 * A stub host counts down one latch when the video fragment reports a frame time
 * (screeUpdateTime), and another when it reports a tracked target (updateGZTagPosition). The test
 * fires the texture listener once and expects a frame report within a second. It then starts the
 * tracker with gzInit and expects a box report within five seconds, stopping the tracker thread in
 * finally.
 */
package com.dordalix.hbsdrone.alretra501M.view;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.picDetection.TargetPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The 501M video view copies each shown frame for the tracker and reports its boxes to the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraDroneApplication.class)
public class H501MVideoFragmentTest {

    /**
     * Both latches start at 1, so a single callback releases each. await returns false on timeout,
     * which fails the assertTrue.
     */
    public static class Host extends FragmentActivity implements H501MVideoFragment.VideoFragmentListener {
        final CountDownLatch frames = new CountDownLatch(1);
        final CountDownLatch boxes = new CountDownLatch(1);

        @Override
        public void fingerDrawEnableAndClean(Boolean clean) {
        }

        @Override
        public void fingerDrawEnable(Boolean enable) {
        }

        @Override
        public void updateGZTagPosition(TargetPosition targetPosition, Long detectionTime) {
            boxes.countDown();
        }

        @Override
        public void screeUpdateTime(Long time) {
            frames.countDown();
        }
    }

    @Test
    public void aDrawnFrameIsTrackedAndItsBoxReported() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        H501MVideoFragment video = new H501MVideoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, video).commitNow();

        // The listener is called directly with a null SurfaceTexture, so no real surface is
        // involved in producing the frame report.
        video.mTextureListenerOne.onSurfaceTextureUpdated(null);
        assertTrue(host.frames.await(1, TimeUnit.SECONDS));

        // stopThread sits in finally so the tracker thread ends even when the five-second wait
        // fails.
        video.gzInit(100, 100, 200, 200);
        try {
            assertTrue(host.boxes.await(5, TimeUnit.SECONDS));
        } finally {
            video.stopThread();
        }
    }
}
