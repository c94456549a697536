/*
 * A LinearLayout with no behaviour of its own; the constructors let it be inflated from a layout
 * or built in code.
 */
package com.quaneno.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The picture block of a feed row. */
public class NineGridlayout extends LinearLayout {
    public NineGridlayout(Context context) {
        super(context);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
