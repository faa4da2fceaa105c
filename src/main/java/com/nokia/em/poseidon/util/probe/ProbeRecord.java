package com.nokia.em.poseidon.util.probe;

/**
 * One timed record of a probe: a period and its message.
 */
public class ProbeRecord {

	private final long startTime;
	private final long endTime;
	private final String message;

	/**
	 * Times in milliseconds, as the probe entry passes them.
	 */
	public ProbeRecord(long startTime, long endTime, String message) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.message = message;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Returns the length of the period in milliseconds.
	 */
	public long getDuration() {
		// 0 for a detail record; negative when endTime is before startTime.
		return endTime - startTime;
	}

	public String getMessage() {
		return message;
	}
}
