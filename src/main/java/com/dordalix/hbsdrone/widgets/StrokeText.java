/*
 * The halo is a text shadow with no offset. The public constructors use black; subclasses pass
 * another colour.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a dark halo round its letters, so telemetry stays readable over the video.
 */
public class StrokeText extends TextView {

    public StrokeText(Context context) {
        this(context, null);
    }

    public StrokeText(Context context, AttributeSet attrs) {
        this(context, attrs, Color.BLACK);
    }

    protected StrokeText(Context context, AttributeSet attrs, int strokeColor) {
        super(context, attrs);
        // A blur radius of 3 with zero x and y offset spreads the shadow evenly round each glyph,
        // so it reads as an outline.
        setShadowLayer(3, 0, 0, strokeColor);
    }
}
