package com.nokia.em.poseidon.frameworks.raml.metadata.values;

/**
 * Marks a value rule whose values are compared without regard to case.
 */
public interface CaseInsensitiveValue {
}
