/*
 * Validates one property value as text: a null value is checked as the empty string, first against
 * the property's pattern and then against its enumeration. At most one error is added per call, so
 * a value failing the pattern is not also reported for the enumeration.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.io.Serializable;
import java.util.List;

import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataVisitor;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.LogicalRules;

/**
 * Checks a text value against the pattern and the enumeration of its property.
 */
public class StringValueType implements MetadataVisitor, Serializable {
	private static final long serialVersionUID = 6413254541236711735L;

	public StringValueType() {
	}

	@Override
	public void validate(ValidationContext context, Object metadata, Object node) {
		RamlProperty property = (RamlProperty) metadata;
		Property value = (Property) node;
		// Using empty text keeps the checks below free of null handling.
		String text = value.getValue() == null ? "" : value.getValue();
		List<String> enumValues = property.getEnumValues();
		if (!property.matchesPattern(text)) {
			context.addError(LogicalRules.createError(property, value,
					ValidationMessages.valueMismatch(property, value, property.getPattern(), text)));
		} else if (!enumValues.isEmpty() && !enumValues.contains(text)) {
			// With an empty enumeration list, any text passing the pattern is accepted; otherwise
			// the error names the allowed values joined together.
			context.addError(LogicalRules.createError(property, value,
					ValidationMessages.valueMismatch(property, value, ValidationMessages.join(enumValues.toArray()), text)));
		}
	}
}
