package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

import com.nokia.em.poseidon.frameworks.raml.metadata.values.ValueConstraint;

/**
 * Builds the value rule of a metadata property from its value node.
 */
public interface ValueFactory {
	/**
	 * The value node describes the value, and its property node is passed alongside it.
	 */
	ValueConstraint create(RamlProperty property, Node valueNode, Node propertyNode);
}
