/*
 * Wraps a log coverage text, set only through the constructor and null otherwise.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class LogCoverage {

	private String logCoverageText;

	public LogCoverage() {
	}

	public LogCoverage(String logCoverageText) {
		this.logCoverageText = logCoverageText;
	}

	public String getLogCoverge() {
		return logCoverageText;
	}

}
