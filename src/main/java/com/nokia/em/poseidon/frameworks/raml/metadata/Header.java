package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

/**
 * A descriptive node of a metadata document.
 */
public class Header extends Details {
	private static final long serialVersionUID = 92579040L;

	public Header(Node node) {
		// The node's attributes and trimmed text are read through Details.
		super(node);
	}
}
