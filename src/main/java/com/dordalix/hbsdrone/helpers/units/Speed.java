/*
 * An immutable speed holder whose valueInMeters returns the stored metres per second unchanged.
 */
package com.dordalix.hbsdrone.helpers.units;

/** A speed, in metres a second. */
public class Speed {

	private final double value;

	public Speed(double value) {
		this.value = value;
	}

	/** The value in the base unit (m/s). */
	public double valueInMeters() {
		return value;
	}
}
