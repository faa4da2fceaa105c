package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the findings of one validation run, together with the object and
 * element being checked, which are given to findings that name none.
 */
public class ValidationContext {
	private final String name;
	private final List<ValidationError> errors = new ArrayList<ValidationError>();
	private ManagedObject managedObject;
	private Object currentElement;
	/**
	 * -1 until setIndex is called, meaning no position in a list.
	 */
	private int index = -1;

	public ValidationContext(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addError(ValidationError error) {
		// A finding keeps the object it already names; otherwise a managed object being checked
		// comes before the context's own object.
		if (error.getManagedObject() == null) {
			if (currentElement instanceof ManagedObject) {
				error.setManagedObject((ManagedObject) currentElement);
			} else if (managedObject != null) {
				error.setManagedObject(managedObject);
			}
		}
		// The name is taken from the current element only when the finding has none: a resource
		// group is checked before a field, and any other element leaves the name unset.
		if (error.getObjectName() != null) {
			// named by the rule that found it
		} else if (currentElement instanceof ResourceGroup) {
			error.setObjectName(((ResourceGroup) currentElement).getName());
		} else if (currentElement instanceof Element<?>) {
			error.setObjectName(((Element<?>) currentElement).getName());
		}
		errors.add(error);
	}

	/** The findings, in the order they were added; callers may add to the list. */
	public List<ValidationError> getErrors() {
		return errors;
	}

	public List<ValidationError> getResult() {
		// This is the same list as getErrors, not a copy.
		return errors;
	}

	public void setManagedObject(ManagedObject managedObject) {
		this.managedObject = managedObject;
	}

	public ManagedObject getManagedObject() {
		return managedObject;
	}

	public void setCurrentElement(Object element) {
		this.currentElement = element;
	}

	public Object getCurrentElement() {
		return currentElement;
	}

	/** The position of the value being checked within a list of values. */
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
