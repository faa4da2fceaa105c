package com.nokia.em.poseidon.frameworks.raml.metadata.values;

/**
 * The kind of number a decimal rule accepts.
 */
public enum NumberType {
	/**
	 * The constant names are also their name() and valueOf() texts, so renaming one changes both.
	 */
	DECIMAL, INTEGER
}
