package com.dordalix.hbsdrone.fragments;

/**
 * The stick panel the 501A screen adds into R.id.containerRC: the same two on-screen sticks as
 * RCFragmentTwo, which sends their values to drone.joystick.
 */
public class RCFragment extends RCFragmentTwo {
}
