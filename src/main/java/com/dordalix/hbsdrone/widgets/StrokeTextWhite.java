/*
 * Uses the protected StrokeText constructor to draw the halo in white.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * StrokeText with a white halo (for dark text).
 */
public class StrokeTextWhite extends StrokeText {

    public StrokeTextWhite(Context context, AttributeSet attrs) {
        super(context, attrs, Color.WHITE);
    }
}
