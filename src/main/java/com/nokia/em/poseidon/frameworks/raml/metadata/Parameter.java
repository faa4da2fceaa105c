/*
 * Reads a key, a value and an ignored flag from the node, each looked up through its own fixed
 * attribute name.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

/**
 * A key and value given to a metadata property or element.
 */
public class Parameter extends Details {
	private static final long serialVersionUID = 7563012285471437765L;
	private static final String KEY = "";
	private static final String VALUE = "";
	private static final String IGNORED = "";

	public Parameter(Node node) {
		super(node);
	}

	public String getKey() {
		return getAttribute(KEY);
	}

	public String getValue() {
		String value = getAttribute(VALUE);
		// Without the value attribute, the value is the node's trimmed text.
		return value == null ? getText() : value;
	}

	public boolean isIgnored() {
		// parseBoolean gives false for a missing attribute.
		return Boolean.parseBoolean(getAttribute(IGNORED));
	}
}
