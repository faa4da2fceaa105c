/*
 * Reads flags of a metadata property facet from the node's attributes via getAttribute. Three
 * flags parse the attribute text as a boolean, and hasSeverity only tests whether its attribute is
 * present.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

/**
 * A facet of a metadata property: named flags and values given as attributes.
 */
public class Annotation extends Details {
	private static final long serialVersionUID = -3402795346402891877L;
	private static final String DERIVED = "";
	private static final String SEVERITY = "";
	private static final String RESTRICTED = "";
	private static final String PATCH = "";

	public Annotation(Node node) {
		super(node);
	}

	public boolean isDerived() {
		// Boolean.parseBoolean is true only for "true", ignoring case; a missing attribute (null)
		// gives false.
		return Boolean.parseBoolean(getAttribute(DERIVED));
	}

	public boolean hasSeverity() {
		return getAttribute(SEVERITY) != null;
	}

	public boolean isRestricted() {
		return Boolean.parseBoolean(getAttribute(RESTRICTED));
	}

	public boolean requiresPatch() {
		return Boolean.parseBoolean(getAttribute(PATCH));
	}
}
