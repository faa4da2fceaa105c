package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

/**
 * A descriptive node of a metadata document.
 */
public class RootInfo extends Details {
	private static final long serialVersionUID = 350242529L;

	public RootInfo(Node node) {
		// The node's attributes and trimmed text are read through Details.
		super(node);
	}
}
