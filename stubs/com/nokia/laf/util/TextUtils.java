/*
 * Stand-in for the outside widget library's text helper
 * (com.nokia.laf.util), which no registry serves: splits text into its lines.
 */
package com.nokia.laf.util;

public final class TextUtils {

	private TextUtils() {
	}

	public static String[] splitLines(String text) {
		if (text == null) {
			return new String[0];
		}
		return text.split("\r\n|\r|\n", -1);
	}
}
