package com.nokia.em.poseidon.plugin.conf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The configuration read from the system properties: a property
 * <code>node.name=value</code> is the value <code>name</code> of node
 * <code>node</code>.
 */
public class Configuration {

	/**
	 * Insertion order keeps the nodes in the order first seen.
	 */
	private final Map<String, List<KeyValue>> nodes = new LinkedHashMap<String, List<KeyValue>>();

	/**
	 * Reads the nodes anew from the system properties.
	 */
	public synchronized Configuration parseFromProperties() {
		// Cleared first so properties removed since the last parse vanish.
		nodes.clear();
		Properties properties = System.getProperties();
		for (String key : properties.stringPropertyNames()) {
			// Splits at the first dot: "a.b.c=v" gives node "a" and name "b.c".
			int dot = key.indexOf('.');
			// Keys without a dot, or starting with one, are skipped.
			if (dot > 0) {
				String node = key.substring(0, dot);
				List<KeyValue> values = nodes.get(node);
				if (values == null) {
					values = new ArrayList<KeyValue>();
					nodes.put(node, values);
				}
				values.add(new KeyValue(key.substring(dot + 1), properties.getProperty(key)));
			}
		}
		return this;
	}

	/**
	 * @return the values of the node, or null when there is no such node.
	 */
	public synchronized List<KeyValue> getNodes(String node) {
		// Returns the live list held here, not a copy.
		return nodes.get(node);
	}
}
