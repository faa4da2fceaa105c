package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import org.w3c.dom.Node;

import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.Element;

/**
 * A count an element compares with the number of its values; it checks nothing itself.
 */
public class CountConstraint extends AbstractLogicalElement {
    private static final long serialVersionUID = 483532147L;

    public CountConstraint(Node node, Element element) {
        super(node, element);
    }

    /**
     * Empty, since the element reads the count through getText and compares it itself.
     */
    @Override
    public void validate(ValidationContext context, Object metadata, Object value) {
    }

    /**
     * Returns the attribute value kept by the superclass.
     */
    public String getText() {
        return attributeValue;
    }
}
