// Stand-in for the SwitchLayout animation jar's com.tandong.swichlayout.SwitchLayout (not served):
// starts plain slide and scale animations on a view; the caller sets visibility itself.
package com.tandong.swichlayout;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final class SwitchLayout {
    private static final long DEFAULT_DURATION = 500;

    private SwitchLayout() {
    }

    private static Animation slide(View view, float fromX, float toX, float fromY, float toY,
                                   Animation.AnimationListener listener, Interpolator interpolator, long duration) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        if (interpolator != null) animation.setInterpolator(interpolator);
        if (listener != null) animation.setAnimationListener(listener);
        view.startAnimation(animation);
        return animation;
    }

    public static Animation getSlideFromLeft(View view, Animation.AnimationListener listener, long duration) {
        return slide(view, -1, 0, 0, 0, listener, null, duration);
    }

    public static Animation getSlideFromRight(View view, Animation.AnimationListener listener, long duration) {
        return slide(view, 1, 0, 0, 0, listener, null, duration);
    }

    public static Animation getSlideToRight(View view, Animation.AnimationListener listener, long duration) {
        return slide(view, 0, 1, 0, 0, listener, null, duration);
    }

    /** Grows the view from its top left corner, or shrinks it into that corner when closing. */
    public static Animation ScaleBigLeftTop(View view, boolean closing, Interpolator interpolator, long duration) {
        float from = closing ? 1f : 0f, to = closing ? 0f : 1f;
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        if (interpolator != null) animation.setInterpolator(interpolator);
        view.startAnimation(animation);
        return animation;
    }
}
