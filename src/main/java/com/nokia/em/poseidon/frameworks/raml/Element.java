/*
 * Holds a named, ordered list of children of type T, optionally tied to an owning ManagedObject.
 * When a Property or ResourceGroup child is added or removed, the owner's cache entries keyed by
 * this element's name and each affected property name are cleared. Equality and hashing ignore
 * child order and identify the owner by name only. Ordering uses the element name alone.
 * lookupMetadata asks the owner's metadata for the property under this element's name.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataElement2;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.util.xml.XmlEscaper;

public class Element<T> implements Comparable<Element<T>>, Serializable {

	private static final long serialVersionUID = 7420934149016832622L;

	private String name;
	/**
	 * getChildren returns this live list. Changes made through it skip the owner cache clearing
	 * done by addChild and removeChild.
	 */
	protected ArrayList<T> children = new ArrayList<T>();

	private ManagedObject owner;

	private static final String[] strings;

	// Encoded text, decoded once with a repeating XOR key.
	static {
		final String[] encoded = { "", "", "", "" };
		final char[] key = { 74, 62, 35, 126, 75 };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] ^= key[k % key.length];
			}
			strings[i] = new String(chars).intern();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {

		if (name != null) {
			this.name = name;
		}
	}

	/**
	 * Null and duplicate children are accepted. The cache is cleared after the child is in the
	 * list.
	 */
	public void addChild(T child) {
		this.children.add(child);
		unlinkChild(child);
	}

	/**
	 * The list is first searched by identity, so the exact instance is removed even when an equal
	 * child comes earlier. For example, with [p1, p2] where p1 equals p2, removing p2 removes
	 * index 1. If no identical child exists, removal falls back to equals.
	 */
	public void removeChild(T child) {

		int i = -1;
		for (int j = 0; j < children.size(); j++) {
			if (children.get(j) == child) {
				i = j;
				break;
			}
		}

		if (i == -1) {
			children.remove(child);
		} else {
			children.remove(i);
		}

		// Runs even when nothing was removed.
		unlinkChild(child);
	}

	public int getChildCount() {
		return children.size();
	}

	public List<T> getChildren() {
		return children;
	}

	public void setOwner(ManagedObject owner) {
		this.owner = owner;
	}

	public ManagedObject getOwner() {
		return owner;
	}

	/**
	 * Needs a non-null owner. It returns null when the owner has no metadata.
	 */
	public RamlProperty lookupMetadata() {
		MetadataElement2 metadata = owner.getMetadata();
		if (metadata == null) {
			return null;
		}
		return metadata.getProperty(name);
	}

	/**
	 * ResourceGroup children are emptied before the list is dropped. Afterwards children is null,
	 * which toXml tolerates.
	 */
	void dispose() {
		for (int i = 0; i < this.children.size(); i++) {
			if (this.children.get(i) instanceof ResourceGroup) {
				((ResourceGroup) this.children.get(i)).clear();
			}
		}

		this.children.clear();
		this.children = null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[0] + getName() + "\n");
		for (T object : children) {
			sb.append(object.toString());
		}
		return sb.toString();
	}

	/**
	 * Only ResourceGroup and Property children are written. Children of any other type are left
	 * out of the XML.
	 */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[1] + XmlEscaper.escape(getName())+ strings[2]);
		if (children != null) {
			for (T child : children) {
				if (child instanceof ResourceGroup) {
					sb.append(((ResourceGroup) child).toXml());
				} else if (child instanceof Property) {
					sb.append(((Property) child)
							.toXml());
				}
			}
		}
		sb.append(strings[3]);
		return sb.toString();
	}

	/**
	 * Hashing a HashSet of the children makes the result independent of order and duplicates,
	 * matching the containment check in equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((children == null) ? 0 : new HashSet<T>(children).hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((owner == null) ? 0 : owner.getName().hashCode());
		return result;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Element other = (Element) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.getName()))
			return false;
		if (getOwner() == null && other.getOwner() != null
				|| getOwner() != null && other.getOwner() == null)
			return false;
		if (getOwner() != null && other.getOwner() != null
				&& !getOwner().getName().equals(other.getOwner().getName()))
			return false;

		if (children == null && other.children != null) {
			return false;
		} else if (other.children == null) {
			return false;
		}

		// The size check plus containment in both directions means the same children in a
		// different order are still equal.
		if (children.size() != other.children.size()) {
			return false;
		}

		for (Object t : children) {
			if (other.children.contains(t) == false) {
				return false;
			}
		}

		for (Object t : other.children) {
			if (children.contains(t) == false) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int compareTo(Element<T> elem) {
		return getName().compareTo(elem.getName());
	}

	/**
	 * Without an owner there is no cache, so nothing is cleared.
	 */
	private void unlinkChild(T child) {
		if (owner == null) {
			return;
		}

		// A resource group unlinks each of its properties instead of itself.
		if (child instanceof ResourceGroup) {
			for (Property prop : ((ResourceGroup) child).getItems()) {
				owner.clearCacheEntries(getName(), prop.getName());
			}
			return;
		}
		if (child instanceof Property) {
			owner.clearCacheEntries(getName(), ((Property) child).getName());
		}
	}
}
