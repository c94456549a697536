/*
 * An immutable height. toString always uses Locale.US, so 12.345 prints as "12.3 m" with a dot on
 * every device.
 */
package com.dordalix.hbsdrone.helpers.units;

import java.util.Locale;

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

	@Override
	public String toString() {
		return String.format(Locale.US, "%.1f m", value);
	}
}
