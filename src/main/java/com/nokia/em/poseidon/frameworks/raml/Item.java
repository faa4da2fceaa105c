/*
 * A serializable plan option set field by field through setters. toXml writes only its name and
 * text as one element, while toString prints all seven fields separated by spaces, with null
 * fields shown as "null".
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;

import com.nokia.em.poseidon.util.xml.XmlEscaper;

/**
 * An option of a managed-object plan, kept in its Registry.
 */
public class Item implements Serializable {
	private static final long serialVersionUID = -6686353592990101449L;
	private String name;
	private String value;
	private String type;
	private String defaultValue;
	private String required;
	private String documentation;
	private String text;

	public Item() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDefault(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The option as an element named after it, holding its text. */
	public String toXml() {
		// The name is used as the element tag without escaping; only the text goes through
		// XmlEscaper. Example: name "opt" gives "<opt>…</opt>".
		return "<" + name + ">" + XmlEscaper.escape(text) + "</" + name + ">";
	}

	@Override
	public String toString() {
		return name + " " + value + " " + type + " " + defaultValue + " " + required + " " + documentation + " " + text;
	}
}
