package com.nokia.em.poseidon.frameworks.raml.metadata.values;

/**
 * Marks a value rule whose values are texts.
 */
public interface StringValue {
}
