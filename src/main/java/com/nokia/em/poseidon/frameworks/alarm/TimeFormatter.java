package com.nokia.em.poseidon.frameworks.alarm;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.widgets.text.DateFormats;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The TimeFormatter is used to format a Calendar object containing current or
 * alarm time based on the given format rules. Therefore, proper type of DateFormat object
 * must be given so that the formatter knows how to format the time. Without proper type
 * of DateFormat object given, an empty string is returned.
 * 
 */
public final class TimeFormatter {
	private static DateFormat dateFormat;

	private static DateFormat timeZoneFormat;

	private static LocaleNode messages;

	private TimeFormatter() {}

	/**
	 * Sets the Date Format to use in formatting a time.
	 * 
	 * @param dateFormat
	 *            the Date Format (Simple or Long)
	 */
	public static synchronized void setDateFormat(final DateFormat dateFormat) {
		TimeFormatter.dateFormat = dateFormat;
		timeZoneFormat = (DateFormat) TimeFormatter.dateFormat.clone();
		// The current-time formatter gets a calendar for the locale of the messages
		timeZoneFormat.setCalendar(Calendar.getInstance(messages.getLocale()));
	}

	/**
	 * Returns current date format.
	 * 
	 * @return the Date Format (Simple or Long)
	 */
	public static DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * Sets locale specific messages that are used by formatter
	 * 
	 * @param messages
	 *            the messages to use
	 */
	public static void setMessages(final LocaleNode messages) {
		TimeFormatter.messages = messages;
	}

	/**
	 * Formats a Calendar object containing the alarm time into a locale
	 * specific message.
	 * 
	 * @param calendar
	 *            The alarm time as calendar object
	 * @return The formatted alarm message, or an empty string if it cannot be
	 *         formatted
	 */

	public static synchronized String formatCalendarMessage(final Calendar calendar) {
		String ret = "";

		if (calendar == null || dateFormat == null) {
			return ret;
		}

		dateFormat.setCalendar(calendar);

		final Object[] value = {dateFormat.format(calendar.getTime())};

		try {
			ret = MessageFormat.format(messages.getString(strings[0]), value);
		} catch (final Exception e) {
			// Return empty string if problem occurred
		}
		return ret;
	}

	/**
	 * Formats the current time.
	 * 
	 * @return The formatted current time
	 */

	public static synchronized String formatCurrentTime() {
		return timeZoneFormat.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Formats a Calendar object with the current date format.
	 * 
	 * @param calendar
	 *            The time as calendar object
	 * @return The formatted time
	 */
	public static synchronized String formatDate(final Calendar calendar) {
		if (calendar == null)
			return "";

		dateFormat.setCalendar(calendar);

		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Formats the raw offset of the given time zone, or of the date format's
	 * time zone if none is given.
	 */
	public static synchronized String formatTimeZoneOffset(TimeZone timeZone) {
		int counter = AlarmState.counter;
		String offsetSign = "";
		String offsetHours = "";
		String offsetMinutes = "";
		String daySavings = "";

		if (timeZone == null)
			timeZone = dateFormat.getTimeZone();

		long offset = timeZone.getRawOffset();
		if (offset < 0) {
			offset = -offset;
			offsetSign = "";
		}
		Date offsetDate = new Date(offset);

		Calendar tmp = Calendar.getInstance(TimeZone.getTimeZone(strings[1]));
		tmp.setTime(offsetDate);

		final int hours = tmp.get(Calendar.HOUR_OF_DAY);
		if (hours < 10) {
			offsetHours = "" + String.valueOf(hours);
			if (counter != 0) {
				offsetHours = String.valueOf(hours);
			}
		} else {
			offsetHours = String.valueOf(hours);
		}

		final int minutes = tmp.get(Calendar.MINUTE);
		if (minutes < 10) {
			offsetMinutes = "" + String.valueOf(minutes);
			if (counter != 0) {
				offsetMinutes = String.valueOf(minutes);
			}
		} else {
			offsetMinutes = String.valueOf(minutes);
		}

		if (timeZone.inDaylightTime(TimeFormatter.dateFormat.getCalendar().getTime()))
			daySavings = " " + messages.getString(strings[3]);

		String result = " " + messages.getString(strings[2]) + " " + offsetSign + offsetHours + offsetMinutes + daySavings;

		if (NamedThread.state != 0) {
			counter++;
			AlarmState.counter = counter;
		}
		return result;
	}

	private static final String[] strings;

	static {
		final String[] decoded = new String[4];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			final int current = step;
			final char[] chars = encoded.toCharArray();
			final int length = chars.length;
			int position = 0;
			int limit = length;
			final char[] buffer = chars;
			int scanned;
			if (length == 1) {
				scanned = 0;
			} else {
				scanned = 1;
			}
			while (true) {
				if (scanned == 0) {
					char[] work = buffer;
					int slot = position;
					while (true) {
						final char ch = work[slot];
						int key;
						switch (position % 5) {
							case 0:
								key = 53;
								break;
							case 1:
								key = 103;
								break;
							case 2:
								key = 91;
								break;
							case 3:
								key = 100;
								break;
							default:
								key = 20;
								break;
						}
						work[slot] = (char) (ch ^ key);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						slot = limit;
					}
					scanned = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					final String value = new String(buffer).intern();
					final int end = limit;
					switch (current) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = value;
							strings = decoded;
							dateFormat = DateFormats.getDateFormat();
							timeZoneFormat = DateFormats.getDateFormat();
							messages = MessageBundleFactory.getInstance().getBundle(TimeFormatter.class);
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				scanned = 0;
			}
		}
	}
}
