package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.raml.ValidationContext;

/**
 * A rule of a metadata document, checking a value against its metadata.
 */
public interface MetadataVisitor {
	/**
	 * Checks a value and adds what is wrong with it to the context.
	 *
	 * @param context the findings of the run
	 * @param metadata the metadata of the value, most often a RamlProperty
	 * @param value the value, most often a Property, a Choice or a Group
	 */
	void validate(ValidationContext context, Object metadata, Object value);
}
