package com.nokia.em.poseidon.frameworks.raml.metadata.values;

/**
 * What a text-or-number rule accepts.
 */
public enum InputMode {
	/**
	 * The three kinds a text-or-number rule may accept.
	 */
	TEXT, NUMBER, TEXT_AND_NUMBER
}
