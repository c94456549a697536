/*
 * Replaces VideoView's measuring, which follows the video's proportions, with the plain size that
 * the layout offers.
 */
package com.dordalix.hbsdrone.cut.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView that fills the space its layout gives it instead of keeping the video's shape. */
public class FullScreenVideoView extends VideoView {

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize takes the offered size for AT_MOST and EXACTLY specs
        // and 0 for UNSPECIFIED, so the picture stretches to fill that size.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
