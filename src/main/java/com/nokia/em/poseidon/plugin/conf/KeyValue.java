/*
 * Unchangeable name and value pair. Configuration makes one for each system property, with the
 * name being the text after the first dot.
 */
package com.nokia.em.poseidon.plugin.conf;

/**
 * A named value of the configuration.
 */
public class KeyValue {

	private final String name;
	private final String value;

	public KeyValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
