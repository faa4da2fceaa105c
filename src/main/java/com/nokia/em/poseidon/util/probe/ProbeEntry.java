package com.nokia.em.poseidon.util.probe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A named timing probe. Each event closes a record that runs from the
 * previous event (or the start of the probe) to the event; a detailed probe
 * also keeps detail records, which have no duration.
 */
public class ProbeEntry {

	public enum ProbeLevel {
		ONE_EXECUTION, DETAILED_EXECUTION
	}

	private String name;
	private String summary;
	/**
	 * The level is only reported through isDetailed; addDetail records whatever the level is.
	 */
	private ProbeLevel level = ProbeLevel.ONE_EXECUTION;
	private final long startTime = System.currentTimeMillis();
	/**
	 * The start of the record the next event closes.
	 */
	private long lastEventTime = startTime;
	private final List<ProbeRecord> records = new ArrayList<ProbeRecord>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setLevel(ProbeLevel level) {
		this.level = level;
	}

	public boolean isDetailed() {
		return level == ProbeLevel.DETAILED_EXECUTION;
	}

	public Date getStartTime() {
		return new Date(startTime);
	}

	/**
	 * Records the period since the previous event.
	 */
	public synchronized void addEvent(long time, String message) {
		// Time is not checked: start 1000 with events at 1250 and 1400 gives 250 ms and 150 ms,
		// and an earlier time gives a negative duration.
		records.add(new ProbeRecord(lastEventTime, time, message));
		lastEventTime = time;
	}

	/**
	 * Records a detail: the message, followed by the stack text when there is one.
	 */
	public synchronized void addDetail(long time, String stack, String message) {
		// An empty stack counts as no stack.
		String text = stack == null || stack.length() == 0 ? message : message + System.lineSeparator() + stack;
		// A detail starts and ends at its own time, so it lasts 0 ms and does not move
		// lastEventTime.
		records.add(new ProbeRecord(time, time, text));
	}

	public synchronized List<ProbeRecord> getRecords() {
		// A copy, so callers can iterate while events keep arriving.
		return Collections.unmodifiableList(new ArrayList<ProbeRecord>(records));
	}

	/**
	 * Returns the bytes of text the records hold.
	 */
	public synchronized long getSize() {
		long chars = 0;
		for (ProbeRecord record : records) {
			chars += record.getMessage() == null ? 0 : record.getMessage().length();
		}
		// Two bytes per char of message: 1,000 chars give 2,000.
		return chars * Character.BYTES;
	}

	/**
	 * Returns a size in bytes as kilobytes, rounded up.
	 */
	public static long toDisplaySize(long size) {
		// 0 gives 0, 1 and 1024 give 1, 1025 gives 2.
		return (size + 1023) / 1024;
	}

	/**
	 * Returns the probe's report: name, summary and start, then one line per
	 * record with its start, end, duration in milliseconds and message.
	 */
	@Override
	public synchronized String toString() {
		String nl = System.lineSeparator();
		StringBuilder sb = new StringBuilder();
		// A name or summary never set prints as "null".
		sb.append(name).append(nl).append(summary).append(nl).append(getStartTime()).append(nl);
		for (ProbeRecord record : records) {
			sb.append(record.getStartTime()).append('\t').append(record.getEndTime()).append('\t')
					.append(record.getDuration()).append('\t').append(record.getMessage()).append(nl);
		}
		return sb.toString();
	}
}
