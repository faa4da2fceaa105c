package com.nokia.em.poseidon.gui.raml.edit;

/**
 * An entry of the editor's child lists: a child object, shown by its name.
 */
class ValueMerger {
	private final ComparedRevision child;

	ValueMerger(ComparedRevision child) {
		this.child = child;
	}

	ComparedRevision getValue() {
		return child;
	}

	@Override
	public String toString() {
		// The list shows the display name, and getValue gives back the object itself.
		return child.getDisplayName();
	}
}
