/*
 * Walks the connection guide screen to the Wi-Fi name picture and checks that tapping it opens a
 * ShowBigPicDialog holding an image. Each tap is followed by draining the main looper, so that the
 * next step's views are in place before the next click.
 */
package com.dordalix.hbsdrone.widgets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.lorbelix.InstructionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The connection guide's pictures open enlarged (guide, model one, turn on, connect). */
@RunWith(RobolectricTestRunner.class)
public class ShowBigPicDialogTest {

    @Test
    public void aGuidePictureOpensEnlarged() {
        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        // The storage, location and camera permissions are granted before setup(), so the guide
        // starts as it would on a phone that has already allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // The selected air mode is set before the guide is built, so that setup reads it.
        app.drone.airBaseParameters.setAirSelectMode("H501M");
        InstructionsActivity guide = Robolectric.buildActivity(InstructionsActivity.class, new Intent()).setup().get();
        for (int step : new int[]{R.id.instructionConnectCourse, R.id.selectModelOne, R.id.openAirNext, R.id.instructionWifiNamePic}) {
            guide.findViewById(step).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cast fails unless the last dialog shown is the enlarged picture.
        ShowBigPicDialog big = (ShowBigPicDialog) ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        // A drawable on showPic shows that the picture was loaded, not only that the dialog
        // opened.
        assertNotNull(((ImageView) big.findViewById(R.id.showPic)).getDrawable());
    }
}
