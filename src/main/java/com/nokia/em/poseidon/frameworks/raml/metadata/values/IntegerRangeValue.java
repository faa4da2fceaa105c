package com.nokia.em.poseidon.frameworks.raml.metadata.values;

public class IntegerRangeValue extends AbstractValueRule {
}
