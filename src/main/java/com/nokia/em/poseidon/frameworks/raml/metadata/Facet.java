package com.nokia.em.poseidon.frameworks.raml.metadata;

import org.w3c.dom.Node;

import com.nokia.em.poseidon.frameworks.raml.ManagedObject;

/**
 * One instance of a field: an item of a metadata element, or a value of a
 * managed object's field (a resource group of a group, a value of a choice).
 */
public class Facet<T> extends Details {
	private static final long serialVersionUID = 5008317012637446366L;
	private static final String NAME = "";
	private T value;
	private String resourceName;
	/**
	 * Transient, so a deserialized facet has no owner.
	 */
	private transient ManagedObject owner;

	public Facet(Node node) {
		super(node);
		// A facet read from a node has no value, so its resource name is taken from an attribute.
		resourceName = getAttribute(NAME);
	}

	public Facet(T value, String resourceName, ManagedObject owner) {
		this.value = value;
		this.resourceName = resourceName;
		this.owner = owner;
	}

	public T getValue() {
		return value;
	}

	public String getResourceName() {
		return resourceName;
	}

	public ManagedObject getOwner() {
		return owner;
	}

	@Override
	public String describe() {
		// Without a value, the node's attributes and text follow the resource name.
		return resourceName + " " + (value == null ? super.describe() : value.toString());
	}
}
