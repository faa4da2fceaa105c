/*
 * Collects each element child of a node as its own Details, and renders them one per line with
 * each line escaped.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The traits of a metadata property, one descriptive node each.
 */
public class TraitSet implements Serializable {
	private static final long serialVersionUID = -5474917315858931226L;
	private final List<Details> traits = new ArrayList<Details>();

	public TraitSet() {
	}

	/**
	 * Parsing adds to the list rather than replacing it, so a second call keeps the traits of the
	 * first.
	 */
	public void parse(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Only element children count, so text, whitespace and comment nodes between them are
			// skipped.
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				traits.add(new Details(children.item(i)));
			}
		}
	}

	public String toHtml() {
		StringBuilder sb = new StringBuilder();
		for (Details trait : traits) {
			sb.append(trait.toHtml()).append('\n');
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return traits.toString();
	}
}
