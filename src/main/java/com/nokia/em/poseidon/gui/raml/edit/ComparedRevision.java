package com.nokia.em.poseidon.gui.raml.edit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.MetadataTree;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataElement2;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

/**
 * A managed object as a node of the editor's tree. Two nodes over the same object are
 * equal; the children are the objects of the tree whose parent is this object.
 */
public class ComparedRevision {
	private final ManagedObject object;
	private final MetadataTree tree;

	/**
	 * @param object the managed object
	 * @param tree the tree the object and its children are in (the root object of a tree
	 *        is not added to it, so it cannot tell its tree itself)
	 */
	public ComparedRevision(ManagedObject object, MetadataTree tree) {
		this.object = object;
		this.tree = tree;
	}

	public ManagedObject getManagedObject() {
		return object;
	}

	/** The object's own name: the last part of its path. */
	public String getName() {
		String path = object.getName();
		// A name without '/' is returned whole, since lastIndexOf gives -1; "a/b/c" gives "c".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String getLabel() {
		return object.getLabel() == null ? getName() : object.getLabel();
	}

	public String getTitle() {
		return getName();
	}

	public String getDisplayName() {
		return getName();
	}

	/** The value the key of the object is derived from: its name. */
	public String getValue() {
		return getName();
	}

	public String getSource() {
		return getName();
	}

	public Object getParent() {
		ManagedObject parent = object.getParent();
		// A new node is made on each call. Because equality goes by the object, it still matches
		// the nodes already in the tree.
		return parent == null ? null : new ComparedRevision(parent, tree);
	}

	public List<ComparedRevision> getChildren() {
		List<ComparedRevision> children = new ArrayList<ComparedRevision>();
		if (tree != null) {
			for (ManagedObject candidate : tree.copyChildren()) {
				// A child is linked to this object by identity, not by equals. Without a tree, the
				// node has no children.
				if (candidate.getParent() == object) {
					children.add(new ComparedRevision(candidate, tree));
				}
			}
		}
		return children;
	}

	/** The definitions of the object's parameters, in the order of their types. */
	public List<RamlProperty> getProperties() {
		MetadataElement2 metadata = getMetadata();
		if (metadata == null) {
			return new ArrayList<RamlProperty>(0);
		}
		List<RamlProperty> properties = metadata.getProperties();
		// The list is sorted in place on each call.
		Collections.sort(properties, new SelectionOrderComparator());
		return properties;
	}

	private MetadataElement2 getMetadata() {
		// The tree's metadata, when there is any, is used instead of the object's own.
		if (tree != null && tree.getMetadata() != null) {
			return tree.getMetadata().getResource(object.getTypeName());
		}
		return object.getMetadata();
	}

	public Property findProperty(String name) {
		return object.getParam(name);
	}

	/** Checks a value for a parameter of the object without setting it. */
	public ValidationResult validate(RamlProperty property, String value) {
		// A fresh context holds only the findings for this one value, and the stored parameter is
		// not touched.
		ValidationContext context = new ValidationContext("");
		property.validate(context, new Property(property.getName(), value, object));
		return new ValidationResult(context.getErrors());
	}

	public void setValue(RamlProperty property, String value) {
		object.addParam(new Property(property.getName(), value));
	}

	@Override
	public boolean equals(Object other) {
		// Identity of the object decides equality, and hashCode follows it, so nodes made anew for
		// the same object meet as one in sets and maps.
		return other instanceof ComparedRevision && ((ComparedRevision) other).object == object;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(object);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
