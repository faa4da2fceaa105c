package com.nokia.em.poseidon.plugin.application;

import java.util.HashMap;
import java.util.Map;

/**
 * Description of a plugin: its attributes and properties, starting with the
 * attribute it is created with.
 */
public class PluginInfo {

	private final Map<String, Object> properties = new HashMap<String, Object>();

	public PluginInfo(String name, String value) {
		// This first name and value are the initial attribute.
		properties.put(name, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(String name) {
		// Unchecked: a wrong T throws ClassCastException where the caller assigns the result.
		return (T) properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public String getAttribute(String name) {
		Object value = properties.get(name);
		// Non-string properties come back through toString.
		return value == null ? null : value.toString();
	}
}
