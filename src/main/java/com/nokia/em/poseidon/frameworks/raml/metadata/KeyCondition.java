package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

/**
 * A rule of a metadata element that is applied only when its group constraint holds.
 */
public class KeyCondition extends SubRule {
	private static final long serialVersionUID = 472445871L;

	public KeyCondition(Node node) {
		// Whether it applies is decided as for any SubRule, through isApplicable.
		super(node);
	}
}
