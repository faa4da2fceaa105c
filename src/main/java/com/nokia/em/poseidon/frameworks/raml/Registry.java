/*
 * Holds an ordered list of items, with null items ignored on add. getItems returns a new list
 * holding the same items, and toString and toXml iterate that copy between fixed text pieces.
 * clear empties the list and keeps it usable, while dispose also sets it to null, so no method may
 * be called after dispose.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Registry implements Serializable {

	private static final long serialVersionUID = -4516735467014301044L;

	private List<Item> items = new ArrayList<Item>();

	private static final String[] strings;

	// Encoded text, decoded once with a repeating XOR key.
	static {
		final String[] encoded = { "", "", "", "" };
		final char[] key = { 81, 89, 27, 22, 28 };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] ^= key[k % key.length];
			}
			strings[i] = new String(chars).intern();
		}
	}

	public void addItem(final Item item) {
		if (item != null) {
			this.items.add(item);
		}
	}

	/**
	 * Later adds or removes on the registry do not affect a list already returned.
	 */
	public List<Item> getItems() {
		final List<Item> clonedItems = new java.util.ArrayList<Item>();

		for (final Item item : this.items) {
			clonedItems.add(item);
		}

		return clonedItems;
	}

	public void removeItem(Item item) {
		// Removes the first item equal to the argument, and does nothing if there is none.
		this.items.remove(item);
	}

	void dispose() {
		this.items.clear();
		this.items = null;
	}

	public void clear() {
		this.items.clear();
	}

	@Override
	public String toString() {

		final StringBuilder sb = new StringBuilder();
		sb.append(strings[1]);

		for (final Item item : getItems()) {
			sb.append(strings[0] + item.toString() + "\n");
		}

		return sb.toString();
	}

	/**
	 * Each item writes its own XML between the opening and closing pieces.
	 */
	public String toXml() {
		final StringBuilder sb = new StringBuilder();

		sb.append(strings[2]);

		for (final Item item : getItems()) {
			sb.append(item.toXml());
		}

		sb.append(strings[3]);

		return sb.toString();
	}

}
