/*
 * Shows the movie's clips as one horizontally scrolling row of thumbnails and keeps the scroll
 * offset and the movie time in step. build() turns the beans into one child layout per clip, each
 * holding one 16:9 image per bitmap, and reruns on every data or size change. The row is padded so
 * that scroll 0 puts the first clip at the line and the last clip's end can still be scrolled to
 * it, so offset maps linearly to time. The player moves the strip through updateScrollLocation,
 * the finger moves the player through onScrollChanged, and touched decides which of the two may
 * act.
 */
package com.dordalix.hbsdrone.cut.widgets;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.bean.MakeMovieBean;
import com.dordalix.hbsdrone.cut.ui.MakeMovieActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The clips of the movie being made, side by side as their thumbnails, under the red line of
 * MakeMovieActivity (R.dimen.v2_multimoment_edit_textline from the left): scrolling by hand
 * moves the movie to the time under the line; a long press drags a clip (to the delete icon).
 */
public class HorizonalSegmentView extends HorizontalScrollView {
    private final LinearLayout row;
    /**
     * Own copy of the clips; a clip's index here is the tag its view carries and the text its drag
     * sends.
     */
    private final List<MakeMovieBean> beans = new ArrayList<>();
    /**
     * True from finger down until up or cancel; while true the player may not scroll the strip and
     * scrolling seeks the player, so a fling after lifting seeks nothing.
     */
    private boolean touched;
    /**
     * Sum of the clips' getMovieTimes in ms, recomputed by each build and used to turn offset into
     * time.
     */
    private long totalTime;

    public HorizonalSegmentView(Context context) {
        this(context, null);
    }

    public HorizonalSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void initData(List<MakeMovieBean> list) {
        beans.clear();
        // A null list leaves the strip empty.
        if (list != null) {
            beans.addAll(list);
        }
        build();
    }

    /** Drops the clip at position from the strip. */
    public void updateData(int position) {
        // Out-of-range positions are ignored; after a removal the later clips are rebuilt with
        // tags one lower.
        if (position >= 0 && position < beans.size()) {
            beans.remove(position);
            build();
        }
    }

    /** Scrolls so that the movie's time position (of duration, ms) is under the line. */
    public void updateScrollLocation(int position, int duration) {
        // A zero duration would divide by zero, and skipping while touched keeps the player from
        // fighting the finger.
        if (duration > 0 && !touched) {
            // Widened to long before multiplying so width times position cannot overflow int; e.g.
            // clips 2000 px wide, position 3000 of 12000 ms scrolls to 500.
            scrollTo((int) ((long) clipsWidth() * position / duration), 0);
        }
    }

    private void build() {
        row.removeAllViews();
        int line = getResources().getDimensionPixelSize(R.dimen.v2_multimoment_edit_textline);
        // Before the first layout the height is still 0, so 48 dp is used until onSizeChanged
        // rebuilds with the real height.
        int height = getHeight() > 0 ? getHeight() : (int) (48 * getResources().getDisplayMetrics().density);
        // E.g. 90 px high gives thumbnails 160 px wide.
        int thumbWidth = height * 16 / 9;
        // E.g. a 1080 px wide view with the line at 200 px gets 200 px on the left and 880 px on
        // the right.
        row.setPadding(line, 0, Math.max(0, getWidth() - line), 0);
        totalTime = 0;
        for (int i = 0; i < beans.size(); i++) {
            MakeMovieBean bean = beans.get(i);
            totalTime += bean.getMovieTimes();
            LinearLayout clip = new LinearLayout(getContext());
            clip.setTag(i);
            clip.setPadding(0, 0, 2, 0);
            List<Bitmap> bitmaps = bean.getBitmaps();
            // A clip without bitmaps still gets one gray image, so it keeps a width and a place on
            // the strip.
            int count = bitmaps == null || bitmaps.isEmpty() ? 1 : bitmaps.size();
            for (int j = 0; j < count; j++) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(Color.DKGRAY);
                if (bitmaps != null && j < bitmaps.size()) {
                    image.setImageBitmap(bitmaps.get(j));
                }
                clip.addView(image, new LinearLayout.LayoutParams(thumbWidth, height));
            }
            clip.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // startDragAndDrop needs API 24; the drag carries the clip's index as plain
                    // text and the view itself as local state.
                    return v.startDragAndDrop(ClipData.newPlainText("clip", String.valueOf(v.getTag())),
                            new DragShadowBuilder(v), v, 0);
                }
            });
            row.addView(clip);
        }
    }

    private int clipsWidth() {
        // The summed width of all clips, which time is scaled against; it is 0 before layout.
        return row.getWidth() - row.getPaddingLeft() - row.getPaddingRight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt because the thumbnail height and the right padding both come from this view's
        // size.
        build();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Playback is paused as the finger goes down; the cast below needs the view to sit
                // in a MakeMovieActivity.
                touched = true;
                ((MakeMovieActivity) getContext()).pauseVideo();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                break;
        }
        // Passed on so the scroll view still scrolls and flings.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = clipsWidth();
        // The offset is clamped to the clip width and scaled: 10000 ms over 2000 px with offset
        // 500 seeks to 2500 ms; width 0 is skipped to avoid dividing by zero.
        if (touched && width > 0) {
            ((MakeMovieActivity) getContext()).setVideoToPoint(totalTime * Math.min(l, width) / width);
        }
    }
}
