/*
 * Extends StaticRockerView with touch and release callbacks on one listener object. That object
 * gets the base view's knob reports, because it is also handed to the base setter, plus OnTouch
 * before the base handles a down and OnReleased after it handles an up or a cancel. Unlike
 * H501mJoystickView, it passes the base values on unscaled and sends no return-to-centre call.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets.joystick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dordalix.hbsdrone.widgets.joystick.StaticRockerView;

/**
 * The 501M stick that holds its place on screen; besides the knob offset it tells when the
 * finger touches and leaves it.
 */
public class H501mStaticRockerView extends StaticRockerView {

    public interface RockerChangeListener extends StaticRockerView.RockerChangeListener {
        void OnReleased();

        void OnTouch();
    }

    private RockerChangeListener listener;

    public H501mStaticRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeping the field and the base registration on the same object means both paths go to one
     * receiver; passing null switches the touch callbacks off here.
     */
    public void setRockerChangeListener(RockerChangeListener listener) {
        this.listener = listener;
        super.setRockerChangeListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (listener != null && action == MotionEvent.ACTION_DOWN) {
            listener.OnTouch();
        }
        boolean handled = super.onTouchEvent(event);
        if (listener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            listener.OnReleased();
        }
        return handled;
    }
}
