/*
 * onCreate builds the whole timeline once. Each clip becomes a StretchLinearView placed by left
 * margin right after the previous one, and each of its thumbnails is recorded in the static
 * imageTargetMap with the 6-second window it covers. Touching a strip makes it both the stretched
 * and the bracketed strip, and places the two ruler layouts on the edges of its blank child.
 * changeDurring sums every strip's getcurrentVideoPhotoDurring range, first after the initial
 * layout and again after each cloneAndCut. onDestroy clears the static instance and map only when
 * this screen still owns them.
 */
package com.dordalix.hbsdrone.newcut.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.newcut.model.ImageBindInfo;
import com.dordalix.hbsdrone.newcut.widget.StretchLinearView;
import com.peltalin.db.VideoPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The trimming editor: the clips chosen in SyntheticVideoActivity (extra "list") side by side on
 * one timeline, a StretchLinearView each with one 240-pixel thumbnail per 6 seconds of clip. The
 * user drags a strip's ends to trim it (the ruler marks bracket the strip while it is dragged),
 * or takes it out with its close button; the length of the cut is shown above.
 */
public class EditCutVideoActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points here, so a newer screen's
     * reference survives an older screen's destruction.
     */
    public static EditCutVideoActivity editCutVideoActivity;
    /** The clip time each thumbnail stands for, read by StretchLinearView. */
    public static Map<ImageView, ImageBindInfo> imageTargetMap = new HashMap<ImageView, ImageBindInfo>();

    /** The strip being stretched (from touch down to up) and the one the ruler marks bracket. */
    public StretchLinearView linStretchMove;
    /**
     * Cleared when its strip is removed by cloneAndCut.
     */
    public StretchLinearView courserView;
    /**
     * leftlinearLayout and rightlinearLayout are the ruler marks; showRuler gives them a
     * leftMargin on touch down and makes them visible.
     */
    public LinearLayout leftlinearLayout;
    public LinearLayout rightlinearLayout;

    private RelativeLayout timeline;
    private TextView durationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editCutVideoActivity = this;
        setContentView(R.layout.alretra_new_cut_edit_video);
        timeline = findViewById(R.id.editCutTimeline);
        durationText = findViewById(R.id.editCutDuration);
        leftlinearLayout = findViewById(R.id.editCutLeftRuler);
        rightlinearLayout = findViewById(R.id.editCutRightRuler);
        findViewById(R.id.editCutBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra is read as an ArrayList of VideoPhoto in the order the strips are laid out.
        ArrayList<VideoPhoto> list = (ArrayList<VideoPhoto>) getIntent().getSerializableExtra("list");
        // The running x offset in pixels where the next strip starts.
        int left = 0;
        for (VideoPhoto videoPhoto : list) {
            final StretchLinearView strip = new StretchLinearView(this);
            strip.currentVideoPhoto = videoPhoto;
            // Ceiling division of the clip length in ms by 6000, with at least one thumbnail. A
            // 13500 ms clip gives (13500 + 5999) / 6000 = 3, and a 0 ms clip gives max(1, 0) = 1.
            long count = Math.max(1, (videoPhoto.getDurring() + 5999) / 6000);
            for (int i = 0; i < count; i++) {
                ImageView thumb = new ImageView(this);
                // The fixed 240-pixel width is what lets left advance by count * 240 below.
                thumb.setLayoutParams(new LinearLayout.LayoutParams(240, ViewGroup.LayoutParams.MATCH_PARENT));
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide's frameOf takes microseconds, so i * 6,000,000 picks the frame at i * 6 s.
                // That matches the millisecond window stored for the same thumbnail.
                Glide.with(this).load(videoPhoto.getPhotoVideoPath())
                        .apply(RequestOptions.frameOf(i * 6000000L)).into(thumb);
                // The window runs from i * 6000 to (i + 1) * 6000 ms. The last one can reach past
                // the clip's end: the third window of a 13500 ms clip is 12000 to 18000.
                imageTargetMap.put(thumb, new ImageBindInfo(videoPhoto, i * 6000L, (i + 1) * 6000L, null, null));
                strip.addView(thumb);
            }
            strip.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        linStretchMove = strip;
                        courserView = strip;
                        // The strip's x on the timeline plus its blank child's left and right
                        // edges inside the strip give the ruler positions.
                        int stripLeft = ((RelativeLayout.LayoutParams) strip.getLayoutParams()).leftMargin;
                        showRuler(leftlinearLayout, stripLeft + strip.blank.getLeft());
                        showRuler(rightlinearLayout, stripLeft + strip.blank.getRight());
                    }
                    // Returning false leaves the event unconsumed, so it still reaches the strip's
                    // own touch handling for the stretch.
                    return false;
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = left;
            // The strip keeps the margin it started at in rawLeftValue.
            strip.rawLeftValue = left;
            timeline.addView(strip, params);
            // The next strip starts right after this one's thumbnails: three thumbnails move left
            // on by 720 px.
            left += count * 240;
        }
        // The strips' times are read off their laid-out windows, so the length waits for the layout.
        timeline.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once; otherwise every later layout pass
                // would recompute the length.
                timeline.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                changeDurring();
            }
        });
    }

    /**
     * setLayoutParams is needed after changing leftMargin so the new position is laid out.
     */
    private void showRuler(LinearLayout ruler, int x) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ruler.getLayoutParams();
        params.leftMargin = x;
        ruler.setLayoutParams(params);
        ruler.setVisibility(View.VISIBLE);
    }

    /** Takes the strip (and its clip) out of the cut; the strips after it move up to join. */
    public void cloneAndCut(StretchLinearView strip) {
        // Every child after the removed strip moves left by the strip's blank width, so the
        // trimmed width closes the gap. A strip at 720 after a removed 480 px blank moves to 240.
        // This relies on timeline holding only strips, in the order they were added.
        int index = timeline.indexOfChild(strip);
        for (int i = index + 1; i < timeline.getChildCount(); i++) {
            View next = timeline.getChildAt(i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) next.getLayoutParams();
            params.leftMargin -= strip.blank.getWidth();
            next.setLayoutParams(params);
        }
        // Drops this strip's thumbnails from the static map, so the map holds no views that have
        // left the timeline.
        for (int i = 0; i < strip.rootLin.getChildCount(); i++) {
            imageTargetMap.remove(strip.rootLin.getChildAt(i));
        }
        timeline.removeView(strip);
        if (courserView == strip) {
            courserView = null;
        }
        changeDurring();
    }

    /** Shows the length of the cut: the sum of the strips' trimmed ranges. */
    public void changeDurring() {
        long total = 0;
        for (int i = 0; i < timeline.getChildCount(); i++) {
            // Each timeline child is cast to StretchLinearView, and its range is in milliseconds.
            ImageBindInfo info = ((StretchLinearView) timeline.getChildAt(i)).getcurrentVideoPhotoDurring();
            total += info.endTime - info.startTime;
        }
        // Dividing by 1000f turns milliseconds into seconds with a fraction, so 13500 ms shows as
        // 13.5.
        durationText.setText(getString(R.string.new_cut_edit_duration, total / 1000f));
    }

    @Override
    protected void onDestroy() {
        if (editCutVideoActivity == this) {
            editCutVideoActivity = null;
            // The shared thumbnail map is cleared together with the instance it belongs to.
            imageTargetMap.clear();
        }
        super.onDestroy();
    }
}
