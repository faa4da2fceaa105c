/*
 * Reads the named attribute of matching child nodes of a DOM element into an ordered list of
 * strings and renders that list as text in two forms. Table text comes from a static table decoded
 * once when the class loads.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MetadataValues implements Serializable {

	private static final long serialVersionUID = 2534665842964714032L;
	
	private List<String> values = new ArrayList<String>();

	public void loadValues(Node data) {
		NodeList kids = data.getChildNodes();

		for (int i = 0; i < kids.getLength(); i++) {
			Node kid = kids.item(i);

			// A matching child without the attribute adds nothing; repeated values are kept in
			// document order, and calling again appends.
			if (kid.getNodeName().equals(strings[1])) {
				Node value = kid.getAttributes().getNamedItem(strings[2]);
				if (value != null) {
					values.add(value.getNodeValue());
				}
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(strings[0]);
		b.append(values);
		return b.toString();
	}

	/**
	 * Each value is written between prefix and suffix table entries, one per line, with a header
	 * line above and a footer line below.
	 */
	public String describe() {
		StringBuilder b = new StringBuilder();
		b.append(strings[7]);
		b.append("\n");
		for (String v : values) {
			b.append(strings[3]);
			b.append(strings[4]);
			b.append(v);
			b.append(strings[6]);
			b.append("\n");
		}
		b.append(strings[5]);
		b.append("\n");
		return b.toString();
	}
	
	private static final String[] strings;
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}

	// Decodes one entry of the obfuscated string table
	private static String decode(String encoded) {
		char[] characters = encoded.toCharArray();
		int position = 0;
		while (position < characters.length) {
			characters[position] = (char) (characters[position] ^ keyAt(position));
			position++;
		}
		return new String(characters).intern();
	}

	/**
	 * Same five-step cycling key scheme as the decoder above it.
	 */
	private static int keyAt(int position) {
		switch (position % 5) {
		case 0:
			return 26;
		case 1:
			return 104;
		case 2:
			return 116;
		case 3:
			return 24;
		default:
			return 29;
		}
	}
}
