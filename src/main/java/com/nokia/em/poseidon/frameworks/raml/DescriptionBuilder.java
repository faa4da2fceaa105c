package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.metadata.Element;

/**
 * The texts describing a constraint element of the metadata.
 */
public final class DescriptionBuilder {

	private DescriptionBuilder() {
	}

	/** What the element refers to: object type, field and parameter. */
	public static String buildDocumentation(Element element) {
		// Null or empty parts are left out, so a missing parent name leaves no double space.
		return ValidationMessages.join(element.getElementName(), element.getParentName(), element.getRefName());
	}

	/** How the element compares: operator, value, counts and limits. */
	public static String buildDetails(Element element) {
		return ValidationMessages.join(element.getComparison(), element.getDefaultValue(), element.getMinCount(),
				element.getExactCount(), element.getMaxCount(), element.getLowerLimit(), element.getUpperLimit());
	}

	/**
	 * Parent label, documentation and details, in that order; each one that is unset is left out.
	 */
	public static String buildMessage(Element element) {
		return ValidationMessages.join(element.getParentLabel(), element.getDocumentation(), element.getDetails());
	}
}
