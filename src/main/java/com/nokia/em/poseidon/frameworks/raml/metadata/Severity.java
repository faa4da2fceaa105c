package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;

/**
 * The severity a property facet gives to its findings.
 */
public class Severity implements Serializable {
	private static final long serialVersionUID = 1186240331838271226L;
	private final String level;

	public Severity(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	@Override
	public String toString() {
		// The bare level, which is null when none was given.
		return level;
	}
}
