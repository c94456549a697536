/*
 * Walks from the clip chooser into the trimming editor: the chooser lists only videos, two are
 * picked and sent on, and the editor lays them out as strips on a timeline with the total length
 * shown. The test then drags the right end of the first strip to trim it and closes the second,
 * checking the strips' positions and the length text after each. Clicks and touches post work to
 * the main looper, so it is drained after each step before anything is read.
 */
package com.dordalix.hbsdrone.newcut.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.newcut.widget.StretchLinearView;
import com.peltalin.db.VideoPhoto;
import com.peltalin.ui.SyntheticVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The trimming editor, opened from the synthetic-video chooser with the clips picked there. */
@RunWith(RobolectricTestRunner.class)
public class EditCutVideoActivityTest {

    /**
     * Type "0" makes a video with an .mp4 path and anything else a picture with .jpg; the length
     * is in milliseconds.
     */
    private static VideoPhoto clip(String type, long durring) {
        VideoPhoto clip = new VideoPhoto();
        clip.setType(type);
        clip.setDurring(durring);
        clip.setPhotoVideoPath("/sdcard/clip" + durring + (type.equals("0") ? ".mp4" : ".jpg"));
        return clip;
    }

    /**
     * Each event goes to the strip itself at y 20, and the looper is drained so the layout and the
     * length text are updated before the caller checks them.
     */
    private static void touch(ViewGroup strip, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 20, 0);
        strip.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedClipsAreTrimmedAndTakenOutOnTheTimeline() {
        ArrayList<VideoPhoto> videos = new ArrayList<>();
        videos.add(clip("0", 15000));
        videos.add(clip("1", 0)); // a picture: the chooser lists videos only
        videos.add(clip("0", 7000));
        SyntheticVideoActivity chooser = Robolectric.buildActivity(SyntheticVideoActivity.class,
                new Intent().putExtra("videos", videos)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = chooser.findViewById(R.id.recycle_resource);
        // Three items go in but only the two videos are listed.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.cutReourcesCheckLay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).findViewById(R.id.cutReourcesCheckLay).performClick();
        // Clicking this layout starts the next activity, whose intent is then read back and used
        // to build the editor.
        chooser.findViewById(R.id.cutCreatCancelLay).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(EditCutVideoActivity.class.getName(), next.getComponent().getClassName());

        EditCutVideoActivity editor = Robolectric.buildActivity(EditCutVideoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup timeline = editor.findViewById(R.id.editCutTimeline);
        TextView length = editor.findViewById(R.id.editCutDuration);
        assertEquals(2, timeline.getChildCount());
        // 15 s plus 7 s gives 22.0 s.
        assertEquals("Length of the cut: 22.0 s", length.getText().toString());

        // Drag the first clip's right end (3 thumbnails, 720 px) in to 460 px: it keeps 460/720 of 15 s.
        StretchLinearView first = (StretchLinearView) timeline.getChildAt(0);
        touch(first, MotionEvent.ACTION_DOWN, 700);
        touch(first, MotionEvent.ACTION_MOVE, 460);
        touch(first, MotionEvent.ACTION_UP, 460);
        // The second strip now starts where the first one ends, at 460 px.
        assertEquals(460, timeline.getChildAt(1).getLeft());
        // 460 / 720 of 15 s is about 9.58 s, plus 7 s gives 16.58, shown as 16.6 s.
        assertEquals("Length of the cut: 16.6 s", length.getText().toString());

        // The second clip's close button takes it out of the cut.
        ((StretchLinearView) timeline.getChildAt(1)).clickView.performClick();
        assertEquals(1, timeline.getChildCount());
        // With the 7 s clip gone only the trimmed 9.58 s is left, shown as 9.6 s.
        assertEquals("Length of the cut: 9.6 s", length.getText().toString());
    }
}
