/*
 * Pairs a value with the Details metadata that describes it; DecimalValidator.containsEquivalent
 * reads only the value when checking exclusions.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.Details;

import java.io.Serializable;

/**
 * Serializable, so the wrapped value and Details must be serializable too for writing to succeed.
 */
public class TaggedValue<T> implements Serializable {

	private static final long serialVersionUID = 3770361610613108082L;

	private T value;
    private Details metadata;

    private static final String label = "";

    public TaggedValue(T value, Details metadata) {
        super();
        this.value = value;
        this.metadata = metadata;
    }

    public T getValue() {
        return value;
    }

    public Details getMetadata() {
    	return metadata;
    }

    @Override
    public String toString() {
        // Appends the value and the metadata's own text, separated by a space.
        return label + value + " " + metadata;
    }
}
