/*
 * Runnable that logs a fixed message followed by the exit code at debug level, then ends the JVM
 * through System.exit with that code.
 */
package com.nokia.em.poseidon.plugin.lifecycle;

/**
 * Exits the JVM process with a given exit code.
 */
class ExitTask implements Runnable {

	/**
	 * Decoded once at class load by the position-based XOR below.
	 */
	private static final String MESSAGE = decode("");

	final LifecycleManager manager;
	private final int exitValue;

	ExitTask(final LifecycleManager manager, final int exitValue) {
		this.manager = manager;
		this.exitValue = exitValue;
	}

	@Override
	public void run() {
		manager.logger.debug(MESSAGE + exitValue);
		// Starts the normal shutdown sequence, so registered shutdown hooks still run; the call
		// does not return normally.
		System.exit(exitValue);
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
					mask = 9;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 37;
					break;
				default:
					mask = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
