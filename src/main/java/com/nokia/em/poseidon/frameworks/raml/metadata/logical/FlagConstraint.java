package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import org.w3c.dom.Node;

import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.Element;

/**
 * A flag an element sets when its text is the one it looks for; it checks nothing itself.
 */
public class FlagConstraint extends AbstractLogicalElement {
    private static final long serialVersionUID = 254375851L;

    public FlagConstraint(Node node, Element element) {
        super(node, element);
    }

    /**
     * Empty, since the element reads the flag through getText and acts on it itself.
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
