package com.nokia.em.poseidon.plugin.properties;

import com.nokia.em.poseidon.plugin.conf.KeyValue;

import java.util.List;

/**
 * Loads configuration values into the system properties.
 */
public class PropertyLoader {

	public void load(List<? extends KeyValue> values) {
		for (KeyValue value : values) {
			// A later value with the same name overwrites an earlier one. A null name or value
			// throws NullPointerException.
			System.setProperty(value.getName(), value.getValue());
		}
	}
}
