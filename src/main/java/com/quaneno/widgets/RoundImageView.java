/*
 * Subclasses the app's round image view without change, so layouts in this package can name it;
 * both constructors pass straight through.
 */
package com.quaneno.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The community screens' round picture: the app's circle-clipped image view. */
public class RoundImageView extends com.dordalix.hbsdrone.widgets.RoundImageView {
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
