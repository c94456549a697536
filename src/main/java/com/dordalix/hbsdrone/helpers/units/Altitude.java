package com.dordalix.hbsdrone.helpers.units;

/** A height above the take-off point, in metres. */
public class Altitude {

	private final double value;

	public Altitude(double value) {
		this.value = value;
	}

	/** The value in the base unit (m). */
	public double valueInMeters() {
		return value;
	}
}
