/*
 * An immutable wait in seconds. It is built from a float, widened to double, and returned
 * unchanged by valueInMeters.
 */
package com.dordalix.hbsdrone.helpers.units;

/** How long the drone stays at a waypoint of the Google map, in seconds. */
public class GoogleWaitTime {

	private final double value;

	public GoogleWaitTime(float value) {
		this.value = value;
	}

	/** The value in the base unit (s). */
	public double valueInMeters() {
		return value;
	}
}
