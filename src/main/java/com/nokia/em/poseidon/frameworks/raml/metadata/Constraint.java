package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.util.function.Supplier;

import org.w3c.dom.Node;

/**
 * An option given by the text of a node, valid when the metadata service supports it.
 */
public class Constraint extends Option {
	private static final long serialVersionUID = -2204722150407405405L;
	/**
	 * Transient, so after deserialization the factory is null and isValid returns false.
	 */
	private final transient Supplier<MetadataService> factory;

	public Constraint(Supplier<MetadataService> factory, Node node) {
		// The node text is trimmed; a node without text gives a null value.
		super(node.getTextContent() == null ? null : node.getTextContent().trim());
		this.factory = factory;
	}

	@Override
	public boolean isValid() {
		// The service is fetched again on every check, and a missing service makes the constraint
		// invalid.
		MetadataService service = factory == null ? null : factory.get();
		return super.isValid() && service != null && service.supports(getValue());
	}
}
