package com.nokia.em.poseidon.util;

/**
 * One option of the command line as {@link OptionParser} read it.
 */
public class ParsedOption {

	private final String key;
	private final String value;

	public ParsedOption(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		// Shown as key=value; a null value prints as null.
		return key + '=' + value;
	}
}
