/*
 * Adds nothing to TextView; the two constructors let a layout inflate it by class name and let
 * code create it directly.
 */
package com.quaneno.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The follow / followed label of a feed row: a text with its compound drawable. */
public class DrawableTextView extends TextView {
    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
