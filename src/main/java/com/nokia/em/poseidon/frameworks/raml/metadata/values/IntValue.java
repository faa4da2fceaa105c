/*
 * Reads the rule's default text as a whole number, giving 0 when it is absent or not an integer:
 * "12" gives 12, and "1.5" gives 0.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import org.w3c.dom.Node;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

/**
 * A fixed whole number: the default of the rule.
 */
public class IntValue extends ListValue {
	private static final long serialVersionUID = 1L;

	public IntValue(Node node, String name, RamlProperty md) {
		super(node, name, md);
	}

	public int getValue() {
		Integer value = IntegerRangeValue.toInteger(this.<String>getDefault());
		return value == null ? 0 : value.intValue();
	}
}
