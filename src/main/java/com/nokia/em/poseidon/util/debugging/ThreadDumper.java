/*
 * Builds a text dump of every live thread. It starts with a header, then gives each thread one
 * line of name, id, state, priority, alive, daemon and interrupted flags and thread group. Its
 * stack frames follow one per line when it has any, with a blank line after each thread.
 */
package com.nokia.em.poseidon.util.debugging;

import java.util.Map;

public final class ThreadDumper {
	private static final String[] lookupStrings;

	// XOR-decoded string table
	static {
		// Masks cycle every five positions; dumpThreads uses all ten entries as labels and
		// separators.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 49;
					break;
				default:
					mask = 28;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			decoded[index] = new String(chars).intern();
		}
		lookupStrings = decoded;
	}

	/**
	 * Only static use is intended.
	 */
	private ThreadDumper() {
	}

	public static String dumpThreads() {
		StringBuilder buf = new StringBuilder();
		buf.append(lookupStrings[5]);
		// A snapshot taken once; map iteration order is unspecified.
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			Thread thread = entry.getKey();
			buf.append(lookupStrings[4]
					+ thread.getName() + lookupStrings[9]
							+ thread.getId() + lookupStrings[8]
									+ thread.getState() + lookupStrings[2]
											+ thread.getPriority() + lookupStrings[7]
													+ thread.isAlive() + lookupStrings[3]
															+ thread.isDaemon() + lookupStrings[1]
																	+ thread.isInterrupted() + lookupStrings[0]
																			+ thread.getThreadGroup() + "\n");
			// Emptiness is tested on a fresh stack trace, while the frames printed come from the
			// earlier snapshot.
			if (thread.getStackTrace().length > 0) {
				buf.append(lookupStrings[6]);
				for (StackTraceElement element : entry.getValue()) {
					buf.append(element);
					buf.append("\n");
				}
			}
			buf.append("\n");
		}
		return buf.toString();
	}
}
