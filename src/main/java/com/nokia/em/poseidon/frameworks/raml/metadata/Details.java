/*
 * Reads a DOM node into an ordered attribute map and its trimmed text, then renders both as one
 * line, plain or XML-escaped. The constructor fills both fields once. describe builds the line
 * that toString and toHtml reuse, so a subclass that overrides describe, as Facet does, changes
 * all three.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.nokia.em.poseidon.util.xml.XmlEscaper;

/**
 * A descriptive node of a metadata document: its attributes and its text.
 */
public class Details implements Serializable {
	private static final long serialVersionUID = -8265916071216815043L;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private String text = "";

	public Details(Node node) {
		NamedNodeMap attrs = node.getAttributes();
		// The null check covers nodes that are not elements, whose attribute map is null, so they
		// end up with no attributes.
		for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			attributes.put(attr.getNodeName(), attr.getNodeValue());
		}
		String content = node.getTextContent();
		// A null text content becomes empty text, so getText never returns null for an instance
		// built by this constructor.
		text = content == null ? "" : content.trim();
	}

	protected Details() {
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public String getText() {
		return text;
	}

	/** The attributes and the text, one after another. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append(' ');
		}
		// Trimming drops the space left after the last attribute: attributes a=1 and b=2 with text
		// x give "a=1 b=2 x", and with no text give "a=1 b=2".
		return sb.append(text).toString().trim();
	}

	public String toHtml() {
		return XmlEscaper.escape(describe());
	}

	@Override
	public String toString() {
		return describe();
	}
}
