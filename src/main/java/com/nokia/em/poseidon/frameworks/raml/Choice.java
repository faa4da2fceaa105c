package com.nokia.em.poseidon.frameworks.raml;

/**
 * A field of a managed object holding a list of values of one parameter.
 */
public class Choice extends Element<Property> {
	private static final long serialVersionUID = -4406120719981745530L;

	public Choice() {
	}
}
