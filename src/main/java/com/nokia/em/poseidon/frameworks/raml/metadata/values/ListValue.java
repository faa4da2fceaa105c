/*
 * Builds a value rule from a value node. Element children become listed values, each tagged with a
 * Details of its own node, and non-blank text becomes the default. The attributes of each listed
 * element are copied into the rule's attributes. The name given to the constructor is kept as the
 * label.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.nokia.em.poseidon.frameworks.raml.metadata.Details;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

/**
 * The rule of a simple value: the attributes of its value node, and the values
 * its child elements list. Checked by the validator the document registers for
 * the value type.
 */
public class ListValue extends AbstractValueRule {
	private static final long serialVersionUID = 2715218436838357006L;
	private String typeName;
	private List<TaggedValue<String>> items;
	private String defaultValue;

	public ListValue(Node node, String name, RamlProperty md) {
		super(node, name, md);
		typeName = name;
	}

	@Override
	protected void init() {
		// items is created here rather than where it is declared, so handleElement depends on init
		// having run first.
		items = new ArrayList<TaggedValue<String>>();
	}

	@Override
	protected void handleText(Node n) {
		if (n.getNodeType() == Node.ELEMENT_NODE) {
			handleElement(n);
		} else if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() > 0) {
			// Each non-blank text node overwrites the default, so the last one wins; whitespace
			// between elements is skipped.
			defaultValue = n.getNodeValue().trim();
		}
	}

	@Override
	protected void handleElement(Node n) {
		String text = n.getTextContent() == null ? "" : n.getTextContent().trim();
		items.add(new TaggedValue<String>(text, new Details(n)));
		// The listed element's own attributes are also set on the rule, on top of those it already
		// holds.
		handleAttributes(n);
	}

	@Override
	protected void handleAttributes(Node node) {
		NamedNodeMap attrs = node.getAttributes();
		for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
			setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
	}

	/** The texts of the listed values. */
	protected List<String> getTexts() {
		List<String> texts = new ArrayList<String>(items.size());
		for (TaggedValue<String> item : items) {
			texts.add(item.getValue());
		}
		return texts;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getDefault() {
		return (T) defaultValue;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> List<TaggedValue<T>> getValues() {
		// Callers get the live list of text values whatever T they ask for; IntegerRangeValue
		// overrides this to turn the texts into integers.
		return (List) items;
	}

	@Override
	public String getLabel() {
		return typeName;
	}
}
