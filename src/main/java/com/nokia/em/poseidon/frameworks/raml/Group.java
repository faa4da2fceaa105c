package com.nokia.em.poseidon.frameworks.raml;

/**
 * A field of a managed object holding resource groups of the same name.
 */
public class Group extends Element<ResourceGroup> {
	private static final long serialVersionUID = 3390787294843096519L;

	public Group() {
	}

	@Override
	public void addChild(ResourceGroup child) {
		super.addChild(child);
		// The owner is set after the child is added, so every resource group in this field points
		// back to this group.
		child.setOwner(this);
	}

	/** The first resource group, which names the group; null when it has none. */
	public ResourceGroup getSpecifier() {
		return children.isEmpty() ? null : children.get(0);
	}
}
