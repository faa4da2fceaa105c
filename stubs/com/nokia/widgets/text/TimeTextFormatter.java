/*
 * Stand-in for the outside widget library's time text formatter
 * (com.nokia.widgets.text), which no registry serves: formats the time of day
 * with the default time format of the locale.
 */
package com.nokia.widgets.text;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class TimeTextFormatter {

	private TimeTextFormatter() {
	}

	/** Formats the time of the calendar in the calendar's own time zone. */
	public static String formatTime(Calendar calendar) {
		if (calendar == null) {
			return "";
		}
		return formatTime(calendar.getTimeZone(), calendar.getTime());
	}

	/** Formats the time of the date as seen in the given time zone. */
	public static String formatTime(TimeZone timeZone, Date date) {
		if (date == null) {
			return "";
		}
		DateFormat format = DateFormat.getTimeInstance(DateFormat.MEDIUM);
		if (timeZone != null) {
			format.setTimeZone(timeZone);
		}
		return format.format(date);
	}
}
