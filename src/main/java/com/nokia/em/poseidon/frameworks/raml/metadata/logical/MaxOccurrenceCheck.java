/*
 * Reports an error when the element carries more params than the count given in its attribute.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.metadata.Element;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

import org.w3c.dom.Node;

public class MaxOccurrenceCheck extends AbstractLogicalElement {

    private static final long serialVersionUID = 19710177836742503L;

    public MaxOccurrenceCheck(Node node, Element element) {
        super(node, element);
    }

    /**
     * Here the second argument is the RamlProperty and the third the Property, the reverse of the
     * order the other checks use.
     */
    @Override
    public void validate(ValidationContext context, Object value, Object item) {

        Property anchor = (Property) item;
        RamlProperty property = (RamlProperty) value;

        // Only strictly greater fails: with a limit of 2, three params add an error while two
        // pass.
        if (element.getParams().size() > LogicalRules.parseCount(attributeValue)) {
            String message = ValidationMessages.buildMessage(property, anchor, element, attributeValue);
            context.addError(LogicalRules.createError(property, anchor, message));
        }
    }
}
