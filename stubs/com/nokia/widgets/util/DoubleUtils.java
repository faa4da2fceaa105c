/*
 * Stand-in for the outside widget library's number helpers
 * (com.nokia.widgets.util), which no registry serves.
 */
package com.nokia.widgets.util;

public final class DoubleUtils {

	/** Relative tolerance: about the rounding error of a few double operations. */
	private static final double TOLERANCE = 1e-9;

	private DoubleUtils() {
	}

	/** True when the two values differ by no more than rounding would explain. */
	public static boolean almostEqual(double a, double b) {
		if (a == b) {
			return true;
		}
		double magnitude = Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
		return Math.abs(a - b) <= TOLERANCE * magnitude;
	}
}
