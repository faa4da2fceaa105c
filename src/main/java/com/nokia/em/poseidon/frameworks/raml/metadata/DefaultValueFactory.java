/*
 * Picks the value constraint for a property from the validator its registry has for the property's
 * type. The instanceof checks run in order and the first match wins. Anything unmatched, including
 * a missing registry or one without an owner, falls back to a plain list of values.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;

import org.w3c.dom.Node;

import com.nokia.em.poseidon.frameworks.raml.metadata.values.DecimalValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.DoubleRangeValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.IntegerRangeValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.IntegerStepValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.ListValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.StringValue2;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.TextNumberValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.ValueConstraint;

/**
 * Builds the value rule that fits the validator the document registers for the
 * property's type: a decimal range, an integer range, a text-or-number list, or a
 * plain list of values.
 */
public class DefaultValueFactory implements ValueFactory, Serializable {
	private static final long serialVersionUID = -6993525113937815372L;

	public DefaultValueFactory() {
	}

	@Override
	public ValueConstraint create(RamlProperty property, Node valueNode, Node propertyNode) {
		String type = property.getType();
		// When the registry or its owner is null, no type lookup happens; rule stays null and no
		// instanceof matches.
		MetadataVisitor rule = property.getRegistry() == null || property.getRegistry().getOwner() == null ? null
				: property.getRegistry().findType(type);
		if (rule instanceof DecimalValidator) {
			return new DoubleRangeValue(valueNode, type, property);
		}
		if (rule instanceof IntegerStepValidator) {
			return new IntegerRangeValue(valueNode, type, property);
		}
		if (rule instanceof TextNumberValidator) {
			return new StringValue2(valueNode, type, property);
		}
		// Also reached when the registry finds no validator for the type or finds one of an
		// unlisted kind.
		return new ListValue(valueNode, type, property);
	}
}
