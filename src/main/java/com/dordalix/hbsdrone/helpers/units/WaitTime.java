/*
 * An immutable wait holder whose valueInMeters returns the stored seconds unchanged, with no
 * conversion.
 */
package com.dordalix.hbsdrone.helpers.units;

/** How long the drone stays at a waypoint, in seconds. */
public class WaitTime {

	private final double value;

	public WaitTime(double value) {
		this.value = value;
	}

	/** The value in the base unit (s). */
	public double valueInMeters() {
		return value;
	}
}
