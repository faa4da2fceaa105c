/*
 * Keeps a named document's elements and properties, each in a name-keyed HashMap for lookup and an
 * ArrayList that holds insertion order. Adding an entry whose name is already present replaces it
 * at its old list position, and removal finds the list entry through the map. The getters hand out
 * shallow copies of the lists, and toString and toXml walk those copies. After dispose the
 * collections and name are null, so no other method may be called.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.nokia.em.poseidon.util.xml.XmlEscaper;

public class Document2 implements Serializable {

	private static final long serialVersionUID = 8164144828081843749L;

	private String name;

	/**
	 * Keyed by element name. Each value is also in elementList, and the two are kept in step by
	 * addElement and removeElement.
	 */
	private Map<String, Element<?>> elementMap = new HashMap<String, Element<?>>();
	private Map<String, Property> propertyMap = new HashMap<String, Property>();

	/**
	 * Same entries as elementMap, in the order their names were first added.
	 */
	private ArrayList<Element<?>> elementList = new ArrayList<Element<?>>();
	private ArrayList<Property> propertyList = new ArrayList<Property>();

	/**
	 * Fixed text pieces that toString and toXml place around the name and the entries. Their
	 * indexes are used directly below.
	 */
	private static final String[] strings;

	// Encoded text, decoded once with a repeating XOR key.
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "" };
		final char[] key = { 63, 65, 78, 112, 108 };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] ^= key[k % key.length];
			}
			strings[i] = new String(chars).intern();
		}
	}

	public Document2() {
		super();
		this.name = "";
	}

	public String getName() {
		return this.name;
	}

	/**
	 * A null name is ignored, so name stays non-null until dispose.
	 */
	public void setName(String name) {

		if (name != null) {
			this.name = name;
		}
	}

	public Element<?> getElement(String name) {

		return this.elementMap.get(name);
	}

	public Property getProperty(String name) {

		return this.propertyMap.get(name);
	}

	/**
	 * Null elements and elements with an empty name are skipped. Adding A, B, then a new A gives
	 * the list [A', B], because the replacement keeps the old slot.
	 */
	public void addElement(Element<?> element) {
		if (element != null && element.getName().length() > 0) {
			if (this.elementMap.containsKey(element.getName())) {
				for (int i = 0; i < this.elementList.size(); i++) {
					if (this.elementList.get(i).getName().equals(element.getName())) {
						this.elementList.set(i, element);
					}
				}
			} else {
				this.elementList.add(element);
			}

			this.elementMap.put(element.getName(), element);
		}
	}

	/**
	 * The list lookup uses Element.equals, which compares name, owner name and children. An
	 * unknown name gives null, and since null is never added, the list is left unchanged.
	 */
	public void removeElement(String name) {
		this.elementList.remove(this.elementMap.get(name));
		this.elementMap.remove(name);
	}

	/**
	 * Unlike addElement, there is no empty-name check. The property is also pointed back at this
	 * document.
	 */
	public void addProperty(Property property) {
		if (property != null) {
			if (this.propertyMap.containsKey(property.getName())) {
				for (int i = 0; i < this.propertyList.size(); i++) {
					if (this.propertyList.get(i).getName().equals(property.getName())) {
						this.propertyList.set(i, property);
					}
				}
			} else {
				this.propertyList.add(property);
			}

			property.setDocument(this);

			this.propertyMap.put(property.getName(), property);
		}
	}

	/**
	 * The clone is shallow: the list is new, but the elements are the same objects.
	 */
	@SuppressWarnings("unchecked")
	public List<Element<?>> getElements() {
		return (ArrayList<Element<?>>) this.elementList.clone();
	}

	@SuppressWarnings("unchecked")
	public List<Property> getProperties() {
		return (ArrayList<Property>) this.propertyList.clone();
	}

	public void removeProperty(String name) {
		this.propertyList.remove(this.propertyMap.get(name));
		this.propertyMap.remove(name);
	}

	/**
	 * Elements dispose their children before the list holding them is cleared.
	 */
	protected void dispose() {
		for (int i = 0; i < this.elementList.size(); i++) {
			final Element<?> element = this.elementList.get(i);
			element.dispose();
		}

		this.elementMap.clear();
		this.elementMap = null;

		this.propertyMap.clear();
		this.propertyMap = null;

		this.elementList.clear();
		this.elementList = null;

		this.propertyList.clear();
		this.propertyList = null;

		this.name = null;
	}

	/**
	 * Prints the name first, then one line per property, then one line per element.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[4] + getName());
		sb.append(strings[0]);

		for (final Property property : getProperties()) {
			sb.append(strings[3] + property.toString() + "\n");
		}

		sb.append(strings[2]);

		for (final Element<?> element : getElements()) {
			sb.append(strings[1] + element.toString() + "\n");
		}

		return sb.toString();
	}

	/**
	 * Only the name is escaped here. Properties and elements escape their own content, and
	 * properties come before elements.
	 */
	public String toXml() {
		final StringBuilder xmlBuilder = new StringBuilder();

		xmlBuilder.append(strings[5]);
		xmlBuilder.append(XmlEscaper.escape(getName()));
		xmlBuilder.append(strings[7]);

		for (final Property property : getProperties()) {
			xmlBuilder.append(property.toXml());
		}

		for (final Element<?> element : getElements()) {
			xmlBuilder.append(element.toXml());
		}

		xmlBuilder.append(strings[6]);

		return xmlBuilder.toString();
	}

}
