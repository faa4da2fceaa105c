package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;
import java.util.List;

import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataElement2;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.util.PathUtils;
import com.nokia.em.poseidon.util.xml.XmlEscaper;

/**
 * A parameter value of a managed object: a name and a text value, held by the
 * object itself, by a resource group of a group field or by a choice.
 */
public class Property implements Comparable<Property>, Serializable {
	private static final long serialVersionUID = -2301817735180240731L;
	private String name;
	private String value;
	private ManagedObject managedObject;
	private Choice choice;
	private ResourceGroup group;
	private Document2 document;
	private Object source;
	/**
	 * Transient, so it is not serialized; getDefinition looks it up again through the owner
	 * whenever it is null.
	 */
	private transient RamlProperty definition;

	/** Where a value was read from. */
	public static class Location implements Serializable {
		private static final long serialVersionUID = 6133826571430411547L;
		private final String file;
		private final int line;

		public Location(String file, int line) {
			this.file = file;
			this.line = line;
		}

		public String getFile() {
			return file;
		}

		public int getLine() {
			return line;
		}
	}

	public Property(String value) {
		this(null, value);
	}

	public Property(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public Property(String name, String value, ManagedObject owner) {
		this(name, value);
		this.managedObject = owner;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return value;
	}

	public ManagedObject getManagedObject() {
		return managedObject;
	}

	public ManagedObject getOwner() {
		return managedObject;
	}

	public void setOwner(ManagedObject owner) {
		this.managedObject = owner;
		// A new owner drops the cached metadata, which was looked up through the old owner.
		definition = null;
	}

	public void setOwner(Choice owner) {
		this.choice = owner;
		// The managed object is taken from the choice only when the choice has an owner; otherwise
		// the previous one stays.
		if (owner != null && owner.getOwner() != null) {
			this.managedObject = owner.getOwner();
		}
		definition = null;
	}

	public ResourceGroup getContainer() {
		return group;
	}

	public void setGroup(ResourceGroup group) {
		this.group = group;
	}

	public void setDocument(Document2 document) {
		this.document = document;
	}

	public Document2 getDocument() {
		return document;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	/** The metadata of this parameter, looked up through its owner. */
	public RamlProperty getDefinition() {
		if (definition == null) {
			// A value inside a choice takes its metadata from the choice, any other value takes it
			// by name from its object; a null result is not cached, so the look-up is repeated on
			// the next call.
			if (choice != null && choice.getOwner() != null) {
				definition = choice.lookupMetadata();
			} else if (managedObject != null) {
				MetadataElement2 metadata = managedObject.getMetadata();
				if (metadata != null) {
					definition = metadata.getProperty(name);
				}
			}
		}
		return definition;
	}

	/** Forgets the looked-up metadata, so that it is found again. */
	public void refresh() {
		definition = null;
	}

	public String getDefaultValue() {
		RamlProperty def = getDefinition();
		return def == null ? null : def.getDefaultValue();
	}

	/** The path of the managed object holding this value. */
	public String getPath() {
		// The name of the managed object serves as the path.
		return managedObject == null ? null : managedObject.getName();
	}

	public Location getLocation() {
		// The line is the ordinal plus one: the first enumeration value gives 1, and a value
		// outside the enumeration gives 0.
		return new Location(getPath(), getOrdinal() + 1);
	}

	private List<String> enumValues() {
		RamlProperty def = getDefinition();
		return def == null ? null : def.getEnumValues();
	}

	public boolean isEnumerated() {
		List<String> values = enumValues();
		return values != null && !values.isEmpty();
	}

	/** The enumeration text of the value; a number is taken as an index into the enumeration. */
	public String getEnumLabel() {
		List<String> values = enumValues();
		// A value that is itself one of the texts is returned as it is; only other whole numbers
		// are read as indexes. With values [off, on], "1" gives "on" and "5" stays "5".
		if (values != null && !values.contains(value) && PathUtils.isInteger(value)) {
			int index = Integer.parseInt(value.trim());
			if (index >= 0 && index < values.size()) {
				return values.get(index);
			}
		}
		return value;
	}

	/** The position of the value in the enumeration, or -1. */
	public int getOrdinal() {
		List<String> values = enumValues();
		if (values == null) {
			// No metadata or no enumeration gives -1.
			return -1;
		}
		int index = values.indexOf(value);
		// A number counts as an index only when no text matches. With three values, "2" gives 2
		// and "3" gives -1; a negative number stays negative, which hasOrdinal also reads as none.
		if (index < 0 && PathUtils.isInteger(value)) {
			index = Integer.parseInt(value.trim());
			if (index >= values.size()) {
				index = -1;
			}
		}
		return index;
	}

	public boolean hasOrdinal() {
		return getOrdinal() >= 0;
	}

	/** The value as an attribute named after the parameter. */
	public String toXml() {
		// The leading space lets attributes be written one after another; the name is written
		// unchanged and only the value is escaped.
		return " " + name + "=\"" + XmlEscaper.escape(value) + "\"";
	}

	/** The value as an element named after the parameter. */
	public String toXmlElement() {
		return "<" + name + ">" + XmlEscaper.escape(value) + "</" + name + ">";
	}

	@Override
	public int compareTo(Property other) {
		// Only names are compared, and a null name sorts first; two values with the same name
		// compare as equal whatever their values.
		if (name == null) {
			return other.name == null ? 0 : -1;
		}
		return other.name == null ? 1 : name.compareTo(other.name);
	}

	@Override
	public String toString() {
		return name + " " + value;
	}
}
