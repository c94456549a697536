/*
 * Forwards StaticRockerView's knob reports to a JoystickMovedListener, scaled from the base view's
 * FULL_SCALE range to ±10. It also wraps the base touch handling: OnTouch goes out before the base
 * sees a down, and OnReleased then OnReturnedToCenter go out after the base has handled an up or a
 * cancel. The listener is optional; with none set, every callback is skipped and the view behaves
 * like the base.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets.joystick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dordalix.hbsdrone.widgets.joystick.StaticRockerView;

/**
 * The 501M joystick: reports the knob as pan (right positive) and tilt (down positive) from -10
 * to 10, the touch, the release and the return to the centre.
 */
public class H501mJoystickView extends StaticRockerView {

    private JoystickMovedListener listener;

    public H501mJoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setRockerChangeListener(new RockerChangeListener() {
            @Override
            public void report(float x, float y) {
                if (listener != null) {
                    // Linear scaling of each axis, for example x = FULL_SCALE / 2 gives 5.0 and y
                    // = -FULL_SCALE gives -10.0.
                    listener.OnMoved(x / FULL_SCALE * 10f, y / FULL_SCALE * 10f);
                }
            }
        });
    }

    public void setOnJostickMovedListener(JoystickMovedListener listener) {
        this.listener = listener;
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
            listener.OnReturnedToCenter();
        }
        return handled;
    }
}
