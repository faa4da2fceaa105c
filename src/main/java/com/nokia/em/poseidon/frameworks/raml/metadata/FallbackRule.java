package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

/**
 * The rule of a metadata element applied when neither its key condition nor a sub rule applies.
 */
public class FallbackRule extends MetadataElement {
	private static final long serialVersionUID = 4139725530147811393L;

	/**
	 * All reading of the node is left to MetadataElement.
	 */
	public FallbackRule(Node node) {
		super(node);
	}
}
