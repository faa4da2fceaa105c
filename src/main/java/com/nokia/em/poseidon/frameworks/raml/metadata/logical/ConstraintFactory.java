/*
 * Maps a child node of a metadata element to the check its node name selects, building that check
 * from the node and the owning element. It returns null for nodes that are not elements and for
 * names that match none of the six constants.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import org.w3c.dom.Node;

import com.nokia.em.poseidon.frameworks.raml.metadata.AbstractNamedValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.Element;

/**
 * Builds the check a child node of a metadata element names; null for any other node.
 */
public final class ConstraintFactory {
    private static final String OCCURRENCE = "";
    private static final String MAX_OCCURRENCE = "";
    private static final String PATTERN = "";
    private static final String VALUE = "";
    private static final String COUNT = "";
    private static final String FLAG = "";

    private ConstraintFactory() {
    }

    public static AbstractNamedValue create(Node node, Element element) {
        // Text and comment nodes are turned away before any name is compared.
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return null;
        }
        String name = node.getNodeName();
        // equals is called on the constant, so a null node name gives no match rather than an
        // exception. The tests run in order, and the first equal name wins.
        if (OCCURRENCE.equals(name)) {
            return new OccurrenceCheck(node, element);
        } else if (MAX_OCCURRENCE.equals(name)) {
            return new MaxOccurrenceCheck(node, element);
        } else if (PATTERN.equals(name)) {
            return new PatternCheck(node, element);
        } else if (VALUE.equals(name)) {
            return new LogicalValue(node, element);
        } else if (COUNT.equals(name)) {
            return new CountConstraint(node, element);
        } else if (FLAG.equals(name)) {
            return new FlagConstraint(node, element);
        }
        return null;
    }
}
