/*
 * Stand-in for the outside widget library's date text formatter
 * (com.nokia.widgets.text), which no registry serves.
 */
package com.nokia.widgets.text;

import java.util.Date;

public final class DateTextFormatter {

	private DateTextFormatter() {
	}

	public static String formatDate(Date date) {
		return date == null ? "" : DateFormats.getDateFormat().format(date);
	}
}
