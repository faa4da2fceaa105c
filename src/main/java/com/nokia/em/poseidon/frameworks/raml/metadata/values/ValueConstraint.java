package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataVisitor;

/**
 * The value rule of a metadata property: a simple rule for one value, or a
 * complex one for a group of properties.
 */
public interface ValueConstraint extends MetadataVisitor {
	enum Kind {
		SIMPLE, COMPLEX
	}

	default Kind getType() {
		return Kind.SIMPLE;
	}

	/**
	 * Defaults to getType, so overriding getType alone changes both.
	 */
	default Kind getKind() {
		return getType();
	}
}
