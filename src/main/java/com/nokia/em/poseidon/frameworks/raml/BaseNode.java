/*
 * Holds the named text attributes of a node in a managed-object plan and writes them out as XML
 * attribute text. The map keeps attributes in insertion order, so describe and toXml list them in
 * the order they were first set. clear, reset and dispose all empty the map.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.util.xml.XmlEscaper;

/**
 * Base of the nodes of a managed-object plan: a set of named attributes.
 */
public class BaseNode implements Serializable {
	private static final long serialVersionUID = 2950262880418357409L;
	/**
	 * Keeps insertion order. Setting an existing name again replaces its value but keeps its
	 * original position.
	 */
	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void clear() {
		attributes.clear();
	}

	public void reset() {
		clear();
	}

	public void dispose() {
		clear();
	}

	protected void prepare() {
	}

	/** The attributes as XML attribute text. */
	public String describe() {
		// Only values are escaped; keys are written as they stand. Example: {id="1", mode="a"}
		// gives ` id="1" mode="a"`, with a leading space before each pair.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			sb.append(' ').append(entry.getKey()).append("=\"")
					.append(XmlEscaper.escape(entry.getValue())).append('"');
		}
		return sb.toString();
	}

	public String toXml() {
		return describe();
	}

	/** Number of path separators in a path. */
	protected int depthOf(String path) {
		// Counts every '/' in the path. "a/b/c" gives 2, and a path with no separator gives 0.
		int depth = 0;
		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == '/') {
				depth++;
			}
		}
		return depth;
	}

	protected String translate(String key) {
		// The bundle is looked up by the runtime class, so a subclass reads its own bundle rather
		// than this one.
		return MessageBundleFactory.getInstance().getBundle(getClass()).getString(key);
	}

	@Override
	public String toString() {
		return attributes.toString();
	}
}
