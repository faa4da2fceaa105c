/*
 * Checks that a property value reads as true or false, ignoring case and surrounding spaces.
 * Otherwise it adds one blocking error to the context, built by LogicalRules.createError.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.io.Serializable;

import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataVisitor;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.LogicalRules;

/**
 * Checks that a value is a boolean, as Boolean.toString writes it (in any case).
 */
public class BooleanValueType implements MetadataVisitor, Serializable {
	private static final long serialVersionUID = -4630870425934767045L;

	public BooleanValueType() {
	}

	@Override
	public void validate(ValidationContext context, Object metadata, Object node) {
		// The casts require a RamlProperty and a Property; any other argument types throw
		// ClassCastException.
		RamlProperty property = (RamlProperty) metadata;
		Property value = (Property) node;
		// A missing value becomes empty text, which fails both tests and is reported: " TRUE "
		// passes, but null does not.
		String text = value.getValue() == null ? "" : value.getValue().trim();
		if (!Boolean.toString(true).equalsIgnoreCase(text) && !Boolean.toString(false).equalsIgnoreCase(text)) {
			// The message gives true and false as the expected values and repeats the trimmed
			// text.
			context.addError(LogicalRules.createError(property, value, ValidationMessages.valueMismatch(property,
					value, ValidationMessages.join(Boolean.TRUE, Boolean.FALSE), text)));
		}
	}
}
