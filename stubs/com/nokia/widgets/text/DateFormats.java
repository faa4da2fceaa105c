/*
 * Stand-in for the outside widget library's date formats (com.nokia.widgets.text),
 * which no registry serves: hands out the default date format of the locale.
 */
package com.nokia.widgets.text;

import java.text.DateFormat;

public final class DateFormats {

	private DateFormats() {
	}

	/**
	 * Returns a new default date format; each caller gets its own instance,
	 * since a DateFormat keeps state (its calendar) while formatting.
	 */
	public static DateFormat getDateFormat() {
		return DateFormat.getDateInstance(DateFormat.MEDIUM);
	}
}
