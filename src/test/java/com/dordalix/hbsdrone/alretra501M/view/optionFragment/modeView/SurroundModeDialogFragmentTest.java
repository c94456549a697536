/*
 * Opens SurroundModeDialogFragment with a "step" argument of 2 in a stub host that records only
 * the stepTwo and start callbacks. It feeds the aircraft's radius and height through the panel's
 * setters and clicks the start button twice. At radius 3 nothing is reported. At radius 12 with
 * the same height of 20, exactly one "start" is reported. The threshold lies somewhere between 3
 * and 12, and the test does not pin it down.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The orbit panel starts the orbit only once the aircraft is far and high enough from its centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraDroneApplication.class)
public class SurroundModeDialogFragmentTest {

    /**
     * The start button reaches the host as stepThteeSurround, recorded as "start". stepTwoSurround
     * is recorded too, so an unexpected step change would also show up in calls.
     */
    public static class Host extends FragmentActivity implements SurroundModeDialogFragment.SurroundModeDialogListener {
        final List<String> calls = new ArrayList<>();
        public void backSurround() {}
        public void forwardSurround() {}
        public void setSpeedSurround(float speed) {}
        public void startSurround() {}
        public void suspendSurround() {}
        public void cancelSurround() {}
        public void stepTwoSurround() { calls.add("stepTwo"); }
        public void stepThteeSurround() { calls.add("start"); }
        public void hintSurround() {}
        public void centerSurround() {}
        public void setSurroundType(int type) {}
    }

    @Test
    public void startWaitsForRadiusAndHeight() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SurroundModeDialogFragment panel = new SurroundModeDialogFragment();
        Bundle args = new Bundle();
        args.putInt("step", 2);
        panel.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();

        // Radius and height are set directly through the setters, so no telemetry is needed.
        panel.setSrroundAriRadiusData(3.0);
        panel.setSrroundAriHightData(20f);
        panel.getView().findViewById(R.id.startSurround).performClick();
        // Nothing at all is recorded at radius 3, not even a stepTwo call.
        assertEquals(0, host.calls.size());

        panel.setSrroundAriRadiusData(12.0);
        panel.getView().findViewById(R.id.startSurround).performClick();
        // The height stays at 20 from the earlier call and only the radius changed, so the radius
        // alone held back the start.
        assertEquals("[start]", host.calls.toString());
    }
}
