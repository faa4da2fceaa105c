package com.nokia.em.poseidon.frameworks.raml.metadata;

/**
 * Chooses the properties whose parameters it matches; set on a metadata document or element.
 */
public interface Filter {
	/**
	 * True when the property carrying this parameter is to be chosen.
	 */
	boolean matches(Parameter parameter);
}
