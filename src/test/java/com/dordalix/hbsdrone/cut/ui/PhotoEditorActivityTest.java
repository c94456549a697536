/*
 * Writes a 400 by 300 JPEG into the album folder, opens PhotoEditorActivity on it, picks the 1:1
 * crop and saves. Saving may complete after the click returns, so the test polls for up to ten
 * seconds, draining the main looper each round, until the activity is finishing. It then checks
 * that the path left in HasPhotoBean's temp picture path lies in the edited-pictures folder and
 * that the picture there is square.
 */
package com.dordalix.hbsdrone.cut.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.bean.HasPhotoBean;
import com.dordalix.hbsdrone.cut.uitls.CutConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The photo editor: a picture cropped to a shape is saved beside the edited ones and handed to the photo list. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

    @Test
    public void aPictureCroppedSquareIsSavedSquareAndHandedToThePhotoList() throws Exception {
        File dir = new File(CutConstants.ALRETRA_CROP_IMAGE);
        dir.mkdirs();
        File picture = new File(dir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Cleared first, so the path read after saving can only come from this save.
        HasPhotoBean.setTempPicPath("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra("picturePath", picture.getPath());
        // setup and visible take the activity to resumed and show its window, so its views exist
        // and take clicks.
        ActivityController<PhotoEditorActivity> controller = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().visible();
        PhotoEditorActivity activity = controller.get();

        // The rotation button is pressed before the 1:1 crop button, which is clicked after it.
        activity.findViewById(R.id.v2_photo_editor_rotation).performClick();
        activity.findViewById(R.id.v2_photo_editor_photo_rotation_cut_1x1).performClick();
        // Runs whatever the crop choice queued on the main looper before save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.v2_photo_editor_save).performClick();
        // The ten-second cap stops the loop from hanging if the activity never finishes; the
        // assertion below then reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        File saved = new File(HasPhotoBean.getTempPicPath());
        // Canonical paths compare the folders without regard to relative parts or separators.
        assertEquals(new File(CutConstants.ALRETRA_CROP_IMAGE_PATH).getCanonicalPath(), saved.getParentFile().getCanonicalPath());
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // A one-pixel tolerance allows for rounding when the crop size is worked out.
        assertEquals(bitmap.getWidth(), bitmap.getHeight(), 1);
    }
}
