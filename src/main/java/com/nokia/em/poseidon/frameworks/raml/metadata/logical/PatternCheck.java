/*
 * Tests a property's value text against the regular expression held in the inherited attribute and
 * adds an error on a mismatch. validate checks each child of a Choice in turn, labelling it with
 * its position, and treats any other value as a single Property. normalize turns integral numbers
 * into plain integer text before matching. describeMismatch builds the detailed message, with or
 * without a type name.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.Choice;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.frameworks.raml.metadata.Element;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.AbstractValueRule;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.ValueConstraint;

import java.text.MessageFormat;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

public class PatternCheck extends AbstractLogicalElement {

    private static final long serialVersionUID = -1419810384181407893L;

    private static final String[] strings;
    static {
        // decodes the message keys and attribute names
        String[] encoded = { "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (i < chars.length) {
                chars[i] ^= i % 5 == 0 ? 50 : i % 5 == 1 ? 115 : i % 5 == 2 ? 109 : i % 5 == 3 ? 84 : 82;
                i++;
            }
            strings[n] = new String(chars).intern();
        }
    }

    public PatternCheck(Node node, Element element) {
        super(node, element);
    }

    @Override
    public void validate(ValidationContext context, Object item, Object value) {

        RamlProperty ramlProperty = (RamlProperty) item;

        if (value instanceof Choice) {
            Choice choice = (Choice) value;
            for (int i = 0; i < choice.getChildCount(); i++) {
                // The context index is the child's zero-based position, while the label uses i +
                // 1, so the first child reads as 1.
                context.setIndex(i);
                Property property = choice.getChildren().get(i);
                // The label is stored on the shared value rule, so the last child's label stays
                // set after the loop ends.
                String label = MessageFormat.format(localeNode.getString(strings[1]),
                        choice.getName(), Integer.toString(i + 1));
                ((AbstractValueRule) ramlProperty.getValue()).setAttribute(
                        strings[2], label);
                checkPattern(context, ramlProperty, property);
            }
        } else {
            checkPattern(context, ramlProperty, (Property) value);
        }
    }

    private void checkPattern(ValidationContext context, RamlProperty property, Property value) {
        String toMatch = normalize(value);
        // Pattern.matches must match the whole text, and it compiles attributeValue on each call,
        // throwing PatternSyntaxException if it is not a valid expression.
        if (!Pattern.matches(attributeValue, toMatch))
        {
            ValidationError error = LogicalRules.createError(property, value, describeMismatch(
                    property, value));
            // The detailed text goes into createError. The error's message is then set to the
            // bundle's text for strings[0], and its property to the checked value.
            error.setMessage(localeNode.getString(strings[0]));
            error.setProperty(value);
            error.setRuleName(getName());
            context.addError(error);
        }
    }

    private String normalize(Property value) {
        try {
            String text = LogicalRules.valueText(value);
            // Non-numeric text throws NumberFormatException and falls back to the raw getValue
            // text: 5.0 becomes 5, 5.5 stays 5.5, and abc is matched as is.
            Double val = Double.parseDouble(text);
            /*
             * if property value is not integral then keep its original value
             */
            if (((val - val.intValue()) != 0)) {
                return text;
            } else
                return String.valueOf(val.intValue());
        } catch (Exception e) {

            return value.getValue();
        }
    }

    private String describeMismatch(RamlProperty property, Property value) {
        String typeName = null;
        ValueConstraint constraint = property.getValue();
        if (constraint instanceof AbstractValueRule) {
            typeName = ((AbstractValueRule) constraint).getAttribute(strings[5]);
        }

        // The longer message with a type name is used only when the rule is an AbstractValueRule
        // that carries the strings[5] attribute.
        if (typeName == null) {
            return MessageFormat.format(localeNode.getString(strings[4]), value
                    .getName(), property.getType(), LogicalRules.valueText(value), attributeValue)
                    + getLocationSuffix();
        } else {
            return MessageFormat.format(localeNode.getString(strings[3]), value
                    .getName(), property.getType(), typeName, LogicalRules.valueText(value),
                    attributeValue)
                    + getLocationSuffix();
        }
    }
}
