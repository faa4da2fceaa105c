package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

/**
 * A rule of a metadata element that is applied only when its group constraint holds.
 */
public class SubRule extends MetadataElement {
	private static final long serialVersionUID = 296484988L;

	public SubRule(Node node) {
		super(node);
	}

	public boolean isApplicable() {
		// Without a group the rule never applies. With a group, the group's resolve decides.
		return getGroup() != null && getGroup().resolve();
	}
}
