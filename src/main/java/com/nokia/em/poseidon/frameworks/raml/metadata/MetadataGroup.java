/*
 * Holds an ordered list of MetadataElement entries read from the child nodes of a DOM node, and
 * passes each operation on to every entry in list order. validate checks the value's type and
 * sends it down either the element path or the property path. The apply and add methods push a
 * RamlProperty context together with an owner, context, handler or listener into each entry.
 * collectMatches fills two parallel result lists that firstMatch and the getters read afterwards,
 * so it must run before them. The label and tag text come from a static string table built once
 * when the class loads.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;

import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ResourceGroup;

public class MetadataGroup implements MetadataVisitor, Serializable {

	private static final long serialVersionUID = 5564586866767725417L;
	
	private List<MetadataElement> entries;
	/**
	 * matchedSets and matchedNames run in parallel: index i in both comes from the same matching
	 * entry, and both lists hold only the results of the latest collectMatches call.
	 */
	private List<SortedSet<String>> matchedSets = new ArrayList<SortedSet<String>>();
	private List<String> matchedNames = new ArrayList<String>();
	/**
	 * Transient, so deserialization leaves this null, because the constructor is not run for a
	 * Serializable class.
	 */
	protected transient LocaleNode localizer;

	public MetadataGroup() {
		entries = new ArrayList<MetadataElement>();
		localizer = MessageBundleFactory.getInstance().getBundle(getClass());
	}
	
	/**
	 * Appends and never clears, so loading twice duplicates entries; child nodes whose name
	 * differs from the table's fourth entry, such as text nodes, are skipped.
	 */
	public void loadEntries(Node data) {
		NodeList kids = data.getChildNodes();
		
		for (int i = 0; i < kids.getLength(); i++) {
			Node kid = kids.item(i);
			
			if (kid.getNodeName().equals(strings[3])) {
				entries.add(new MetadataElement(kid));
			}
		}
	}
	
	/**
	 * Flattens the constraints of every entry into one new list; with no entries the result is
	 * empty.
	 */
	public List<Element> getHandles() {
		List<Element> list = new ArrayList<Element>();
		for (MetadataElement e : entries) {
			list.addAll(e.collectConstraints());
		}
		return list;
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(strings[2]);
		b.append("\n");
		for (MetadataElement entry : entries) {
			b.append(entry);
			b.append("\n");
		}
		return b.toString();
	}

	@Override
	public void validate(ValidationContext context, Object metadata, Object value) {
		RamlProperty property = (RamlProperty) metadata;
		if (value instanceof com.nokia.em.poseidon.frameworks.raml.Element<?>) {
			applyFunctionRule(context, property, (com.nokia.em.poseidon.frameworks.raml.Element<?>) value);
			return;
		}
		if (value instanceof Property) {
			applyPropertyRule(context, property, (Property) value);
		}
	}

	private void applyPropertyRule(ValidationContext context, RamlProperty property,
			Property pd) {
		for (MetadataElement entry : entries) {
			entry.validate(context, property, pd);
		}		
	}

	private void applyFunctionRule(ValidationContext context, RamlProperty property,
			com.nokia.em.poseidon.frameworks.raml.Element<?> element) {
		for (MetadataElement entry : entries) {
			entry.validate(context, property, element);
		}
	}
	
	/**
	 * Stops at the first entry with a matching constraint; with no entries the answer is false.
	 */
	public boolean matchesAny(ManagedObject mngObj) {
		for (MetadataElement entry : entries) {
			if (entry.hasMatchingConstraint(mngObj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the earlier results first; for example, if entries two and three of three match, both
	 * lists end with two items in that order and the method returns true.
	 */
	public boolean collectMatches(ManagedObject mngObj) {
		matchedSets.clear();
		matchedNames.clear();
		boolean any = false;
		for (MetadataElement entry : entries) {
			if (entry.collectMatches(mngObj)) {
				matchedSets.add(entry.getCollectedValues());
				matchedNames.add(entry.getLabel());
				any = true;
			}
		}
		return any;
	}
	
	public String firstMatch() {
		// first() gives the smallest string of the first matched set, and it throws if that set is
		// empty; with no matches the result is "".
		return matchedSets.isEmpty() ? "" : matchedSets.get(0).first();
	}

	/**
	 * Returns the field itself, so the caller sees it change on the next collectMatches call.
	 */
	public List<SortedSet<String>> getMatchedSets() {
		return matchedSets;
	}
			
	public List<String> getMatchedNames() {
		return matchedNames;
	}	
	
	public boolean isEmpty() {
		return ((entries == null) || (entries.isEmpty()));
	}

	/**
	 * Per entry, a parameter named like parent takes precedence over a field of that name, and
	 * only when neither exists does the entry get a null context plus the object as listener.
	 */
	public void applyModel(RamlProperty parent, ManagedObject mngObj) {
		Property prop = mngObj
				.getParam(parent.getName());
		com.nokia.em.poseidon.frameworks.raml.Element<?> elem = mngObj.getField(parent.getName());
		
		for (MetadataElement entry : entries) {
			if (prop != null) {
				entry.propagateConfigOwner(parent, prop);
				continue;
			}
			if (elem != null) {
				entry.propagateConfigContext(parent, elem);
				continue;
			}
			entry.propagateConfigContext(parent, null);
			entry.propagateConfigListener(parent, mngObj);				
		}		
	}

	public void addPropertyRule(Property pd) {
		for (MetadataElement e : entries) {
			e.setOwner(pd);
		}
	}

	/**
	 * Unlike addPropertyRule, the context is set on each entry before its owner.
	 */
	public void applyPropertyTo(RamlProperty context, Property pd) {
		for (MetadataElement e : entries) {
			e.propagateConfig(context);
			e.setOwner(pd);
		}
	}

	public void addFunctionRule(com.nokia.em.poseidon.frameworks.raml.Element<?> func) {
		for (MetadataElement e : entries) {
			e.setContext(func);
		}
	}

	public void applyFunctionTo(RamlProperty context, com.nokia.em.poseidon.frameworks.raml.Element<?> func) {
		for (MetadataElement e : entries) {
			e.propagateConfig(context);
			e.setContext(func);
		}
	}

	public void addNodeRule(ResourceGroup nd) {
		for (MetadataElement e : entries) {
			e.propagateHandler(nd);
		}
	}

	/**
	 * Each entry gets the context first and the handler second.
	 */
	public void applyNodeTo(RamlProperty context, ResourceGroup nd) {
		for (MetadataElement e : entries) {
			e.propagateConfig(context);
			e.propagateHandler(nd);
		}
	}

	public void applyModelTo(RamlProperty context, ManagedObject obj) {
		for (MetadataElement e : entries) {
			e.propagateConfig(context);
			e.propagateListener(obj);
		}
	}

	public void addModelRule(ManagedObject obj) {
		for (MetadataElement e : entries) {
			e.propagateListener(obj);
		}
	}

	public void applyContext(RamlProperty context) {
		for (MetadataElement e : entries) {
			e.propagateConfig(context);
		}
	}

	/**
	 * Writes a header line, then each entry's opening tag with no separator between tags, then a
	 * closing line.
	 */
	public String describe() {
		StringBuilder b = new StringBuilder();
		b.append(strings[1]);
		b.append("\n");
		for (MetadataElement element : entries) {
			b.append(element.getOpenTag());
		}
		b.append(strings[0]);
		b.append("\n");
		return b.toString();
	}
	
	/**
	 * Each entry is decoded by XOR with keyAt and interned, so lookups share single instances.
	 */
	private static final String[] strings;
	static {
		String[] encoded = { "", "", "", "" };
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
	 * The key repeats every five positions, so positions 0, 5 and 10 use the same value.
	 */
	private static int keyAt(int position) {
		switch (position % 5) {
		case 0:
			return 86;
		case 1:
			return 49;
		case 2:
			return 125;
		case 3:
			return 119;
		default:
			return 2;
		}
	}
}
