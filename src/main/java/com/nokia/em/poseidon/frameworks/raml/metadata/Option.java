/*
 * Wraps one immutable option text, valid only when non-null and non-empty; a text made only of
 * spaces still counts as valid.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;

/**
 * A value a typed metadata group may name.
 */
public class Option implements Serializable {
	private static final long serialVersionUID = -1848327707796608497L;
	private final String value;

	public Option(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean isValid() {
		return value != null && value.length() > 0;
	}
}
