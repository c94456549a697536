/*
 * startAnimation begins the blinking and destroyAlphaTextView stops it; nothing else stops it.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * A text (the "GO" hint over a drawn target) that fades in and out until it is destroyed.
 */
public class AlphaTextView extends TextView {

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        // Each fade goes from full opacity to 20% in 600 ms and then back, so one blink takes 1.2
        // s and repeats until clearAnimation.
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(600);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }

    public void destroyAlphaTextView() {
        clearAnimation();
    }
}
