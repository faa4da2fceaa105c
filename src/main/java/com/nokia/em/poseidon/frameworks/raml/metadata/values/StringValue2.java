package com.nokia.em.poseidon.frameworks.raml.metadata.values;

public class StringValue2 extends AbstractValueRule implements StringValue {
}
