package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.io.Serializable;

import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataVisitor;

/**
 * The type of a value that may be anything: it is never refused.
 */
public class AnyValueType implements MetadataVisitor, Serializable {
	private static final long serialVersionUID = 1725263707398532541L;

	public AnyValueType() {
	}

	@Override
	public void validate(ValidationContext context, Object metadata, Object node) {
	}
}
