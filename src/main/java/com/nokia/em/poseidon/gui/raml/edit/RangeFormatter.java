/*
 * Builds range text as "min ... max", or as "min, next ... max" when a next value is given.
 * Doubles use a fixed number of decimals: min 1.0, next 1.5 and max 10.0 with precision 2 give
 * "1.00, 1.50 ... 10.00".
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.util.Locale;

import com.nokia.em.poseidon.frameworks.raml.metadata.values.DoubleRangeValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.IntegerRangeValue;

/**
 * Writes a range as its lowest value, the next value when a step is shown, and its highest value.
 */
public final class RangeFormatter {
	private RangeFormatter() {
	}

	public static String format(DoubleRangeValue range, Double min, Double max, Double next, int precision) {
		String pattern = "%." + precision + "f";
		return join(text(pattern, min), next == null ? null : text(pattern, next), text(pattern, max));
	}

	public static String format(IntegerRangeValue range, Integer min, Integer max, Integer next) {
		return join(String.valueOf(min), next == null ? null : String.valueOf(next), String.valueOf(max));
	}

	private static String text(String pattern, Double value) {
		// Locale.ROOT keeps the dot as the decimal separator whatever the default locale is; a
		// null bound becomes the text "null".
		return value == null ? String.valueOf(value) : String.format(Locale.ROOT, pattern, value);
	}

	private static String join(String min, String next, String max) {
		return next == null ? min + " ... " + max : min + ", " + next + " ... " + max;
	}
}
