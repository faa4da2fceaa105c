/*
 * Timer task that logs a fixed message followed by the exit code, then stops the JVM at once
 * through Runtime.halt with that code.
 */
package com.nokia.em.poseidon.plugin.lifecycle;

import java.util.TimerTask;

/**
 * Halts the JVM process with a given exit code.
 */
class HaltTask extends TimerTask {

	/**
	 * Decoded once at class load by the position-based XOR below.
	 */
	private static final String MESSAGE = decode("");

	final LifecycleManager manager;
	private final int exitValue;

	HaltTask(final LifecycleManager manager, final int exitValue) {
		this.manager = manager;
		this.exitValue = exitValue;
	}

	@Override
	public void run() {
		// Logged first because nothing runs after halt, so a buffered or asynchronous logger may
		// not flush this line.
		manager.logger.debug(MESSAGE + exitValue);
		// Unlike System.exit, halt skips shutdown hooks and ends the process immediately.
		Runtime.getRuntime().halt(exitValue);
	}

	/** Restores a string stored in masked form. */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			// Mask cycles through five values by index mod 5; XOR with the same mask reverses
			// itself.
			switch (i % 5) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 109;
					break;
				default:
					mask = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
