package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

/**
 * A descriptive node of a metadata document.
 */
public class Body extends Details {
	private static final long serialVersionUID = 842535L;

	public Body(Node node) {
		super(node);
	}
}
