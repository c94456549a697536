/*
 * Shows each dialog on a plain activity built by Robolectric. ModeChooseDialog reports picked
 * modes through its click listener, checked by clicking two mode buttons in turn.
 * OriginalityVideoDialog starts on its menu layout, and stepRocket swaps that menu for the rocket
 * layout, which the layout visibilities confirm.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dordalix.hbsdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The flight screens' mode chooser and creative-shot menu report what the pilot picks. */
@RunWith(RobolectricTestRunner.class)
public class ModeChooseDialogTest {

    @Test
    public void choosingOrbitReportsSurround() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        ModeChooseDialog dialog = new ModeChooseDialog(activity);
        // The listener is set before show(). The second click still being reported shows that the
        // dialog stays usable after the first pick, with picks arriving in click order.
        dialog.setClicklistener(new ModeChooseDialog.OnCommonClickListenerInterface() {
            @Override
            public void selectMode(String type) {
                picked.add(type);
            }
        });
        dialog.show(activity);

        dialog.findViewById(R.id.modeSurround).performClick();
        dialog.findViewById(R.id.modeLine).performClick();

        assertEquals(2, picked.size());
        assertEquals("SURROUND", picked.get(0));
        assertEquals("LINE", picked.get(1));
    }

    @Test
    public void rocketStepShowsOnlyTheRocketSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OriginalityVideoDialog dialog = new OriginalityVideoDialog(activity);
        dialog.show(activity);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.orgMenuLay).getVisibility());

        // After stepRocket only the rocket layout is VISIBLE, while the menu and circle layouts
        // are GONE.
        dialog.stepRocket();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.orgRocketLay).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.orgMenuLay).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.orgCircleLay).getVisibility());
    }
}
