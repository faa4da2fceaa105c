/*
 * Pairs a name with a list of Version entries, set through constructors or setters, and renders
 * both in toString between fixed text pieces built once when the class loads.
 */
package com.nokia.em.poseidon.plugin.conf;

import java.util.ArrayList;
import java.util.List;

/**
 * List of {@link Version} instances associated with a common {@link #name}.
 */
public class NamedValues {

	/**
	 * Both pieces are decoded once at class load; toString puts index 1 before the name and index
	 * 0 between the name and the entries.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };

	private String name;
	private List<Version> entries;

	public NamedValues() {
	}

	public NamedValues(final String name, final List<Version> entries) {
		this.name = name;
		// Keeps the caller's list reference, so later changes to that list show up here too.
		this.entries = entries;
	}

	public NamedValues(final String name, final Version version) {
		this.name = name;
		// The single-version form creates its own one-element list.
		this.entries = new ArrayList<Version>(1);
		this.entries.add(version);
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Version> getEntries() {
		return entries;
	}

	public void setEntries(final List<Version> entries) {
		this.entries = entries;
	}

	@Override
	public String toString() {
		return new StringBuilder(STRINGS[1])
				.append(name).append(STRINGS[0]).append(entries).append("").toString();
	}

	/** Restores a string stored in masked form. */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			// Each character is XORed with one of five masks picked by its position mod 5, so
			// applying the same routine again restores the input.
			switch (i % 5) {
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 102;
					break;
				default:
					mask = 20;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
