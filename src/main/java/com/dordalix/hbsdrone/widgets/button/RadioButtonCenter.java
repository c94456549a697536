/*
 * A radio button that paints its drawable centred horizontally over its content instead of beside
 * it. The constructor reads the drawable from the RadioButtonCenter styleable and hides the
 * standard button with a transparent drawable. onDraw lets the superclass draw the text, then
 * draws the stored drawable on top, placed by the view's vertical gravity.
 */
package com.dordalix.hbsdrone.widgets.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.dordalix.hbsdrone.R;

public class RadioButtonCenter extends RadioButton {
    private Drawable drawable;

    public RadioButtonCenter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioButtonCenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.RadioButtonCenter, defStyle, 0);
        try {
            // Index 0 is the first attribute of the RadioButtonCenter styleable; when it is not
            // set the drawable is null and onDraw adds nothing.
            drawable = array.getDrawable(0);
        } finally {
            array.recycle();
        }
        this.setButtonDrawable(android.R.color.transparent);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            // Copying the view's drawable state lets a state-list drawable show its checked or
            // pressed image.
            drawable.setState(getDrawableState());
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int height = drawable.getIntrinsicHeight();
            int y = 0;
            // Any vertical gravity other than bottom or centre leaves y at 0. For example, a 100
            // px tall view with a 40 px drawable centred gets y = 30.
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - height) / 2;
                    break;
            }
            int width = drawable.getIntrinsicWidth();
            int x = (getWidth() - width) / 2;
            // width and height become the right and bottom edges that setBounds expects.
            width += x;
            height += y;
            drawable.setBounds(x, y, width, height);
            drawable.draw(canvas);
        }
    }
}
