package com.dordalix.hbsdrone.alretra501M.view.widgets.joystick;

/**
 * Callbacks of the 501M on-screen joystick; the same as the app's joystick callbacks.
 */
public interface JoystickMovedListener extends com.dordalix.hbsdrone.widgets.joystick.JoystickMovedListener {
}
