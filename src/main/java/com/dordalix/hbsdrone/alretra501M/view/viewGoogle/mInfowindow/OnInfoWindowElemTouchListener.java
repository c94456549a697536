/*
 * A subclass implements onClickConfirmed, and setMarker names the marker whose window holds the
 * view. A down inside the view starts a press and an up schedules a confirm 150 ms later. A
 * cancel, or any event outside the view, ends the press. The click fires only if the press is
 * still active when the delay ends. Each change of press state calls showInfoWindow again so that
 * the window is redrawn with the new background.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewGoogle.mInfowindow;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch handling of a button inside a Google info window: shows the pressed picture while the
 * finger is on it (redrawing the window), and reports a click shortly after the finger lifts.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

    private final View view;
    private final Drawable bgDrawableNormal;
    private final Drawable bgDrawablePressed;
    /**
     * The Handler is tied to the Looper of the thread that builds the listener, so
     * confirmClickRunnable runs on that thread.
     */
    private final Handler handler = new Handler();
    private Marker marker;
    private boolean pressed;

    private final Runnable confirmClickRunnable = new Runnable() {
        @Override
        public void run() {
            // endPress returns true only while a press is active, so a press ended within the 150
            // ms yields no click.
            if (endPress()) {
                onClickConfirmed(view, marker);
            }
        }
    };

    public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
        this.view = view;
        this.bgDrawableNormal = bgDrawableNormal;
        this.bgDrawablePressed = bgDrawablePressed;
        view.setBackground(bgDrawableNormal);
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The bounds are the view's own width and height. Any event outside them, moves included,
        // ends the press.
        if (0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY() && event.getY() <= view.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_UP:
                    // The click is not reported here: confirmClickRunnable runs 150 ms later and
                    // first resets the background.
                    handler.postDelayed(confirmClickRunnable, 150);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endPress();
                    break;
                default:
                    break;
            }
        } else {
            endPress();
        }
        // Returning false leaves the event unconsumed for other handlers.
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            // Drops a confirm still pending from an earlier up, which would otherwise end this new
            // press and report a click.
            handler.removeCallbacks(confirmClickRunnable);
            view.setBackground(bgDrawablePressed);
            if (marker != null) {
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Reports whether there was a press to end; calling it again does nothing and returns false.
     */
    private boolean endPress() {
        if (!pressed) {
            return false;
        }
        pressed = false;
        handler.removeCallbacks(confirmClickRunnable);
        view.setBackground(bgDrawableNormal);
        if (marker != null) {
            marker.showInfoWindow();
        }
        return true;
    }

    protected abstract void onClickConfirmed(View v, Marker marker);
}
