/*
 * An immutable distance. toString rounds to one decimal with Locale.US, so 1234.56 prints as
 * "1234.6 m" whatever the device locale.
 */
package com.dordalix.hbsdrone.helpers.units;

import java.util.Locale;

/** A distance, in metres. */
public class Length {

	private final double value;

	public Length(double value) {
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
