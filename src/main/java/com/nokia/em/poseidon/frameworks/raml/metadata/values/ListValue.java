package com.nokia.em.poseidon.frameworks.raml.metadata.values;

public class ListValue extends AbstractValueRule {
}
