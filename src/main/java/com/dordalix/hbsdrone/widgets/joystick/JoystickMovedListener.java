/*
 * Declares callbacks for a stick being moved to a pan and tilt, released, returned to the centre,
 * or touched.
 */
package com.dordalix.hbsdrone.widgets.joystick;

/**
 * Callbacks of an on-screen joystick.
 */
public interface JoystickMovedListener {
    void OnMoved(float pan, float tilt);

    void OnReleased();

    void OnReturnedToCenter();

    void OnTouch();
}
