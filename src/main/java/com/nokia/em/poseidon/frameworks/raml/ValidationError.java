/*
 * One validation finding with a fixed severity and many optional descriptive fields.
 * setManagedObject and setProperty fill in path and propertyName only while those are still unset,
 * so an explicit value set earlier is kept, but a later setPath or setPropertyName still replaces
 * the derived one. getMessages gathers the texts that are set, and toMessage joins every set field
 * into one log line after the severity.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One finding of a validation: where it was found and what is wrong.
 */
public class ValidationError implements Serializable {
	private static final long serialVersionUID = -1563420735016553432L;

	public enum Severity {
		ERROR, WARNING
	}

	/**
	 * Fixed at construction; every other field is optional and may stay null.
	 */
	private final Severity severity;
	private boolean blocking;
	private String category;
	private String code;
	private String context;
	private String description;
	private String file;
	private int line;
	private String identifier;
	private List<String> keys;
	private String label;
	private String location;
	/**
	 * Not serialized, so a deserialized finding has no object or property reference and keeps only
	 * path and propertyName.
	 */
	private transient ManagedObject managedObject;
	private String message;
	private String objectName;
	private String ownerType;
	private String path;
	private transient Property property;
	private String propertyName;
	private String ruleName;
	private String source;
	private String sourceLabel;
	private String summary;
	private String validatorName;

	public ValidationError(Severity severity) {
		this.severity = severity;
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	public boolean isBlocking() {
		return blocking;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setManagedObject(ManagedObject managedObject) {
		this.managedObject = managedObject;
		// Derives path from the object's name only when no path was given yet.
		if (path == null && managedObject != null) {
			path = managedObject.getName();
		}
	}

	public ManagedObject getManagedObject() {
		return managedObject;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/** The texts of this finding that are set: message, summary and description. */
	public List<String> getMessages() {
		// Order is always message, then summary, then description; null or empty texts are
		// skipped, so the list may be empty.
		List<String> list = new ArrayList<String>(3);
		for (String text : new String[] { message, summary, description }) {
			if (text != null && text.length() > 0) {
				list.add(text);
			}
		}
		return list;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setProperty(Property property) {
		this.property = property;
		// Fills propertyName from the property only if it is still null.
		if (propertyName == null && property != null) {
			propertyName = property.getName();
		}
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSourceLabel(String sourceLabel) {
		this.sourceLabel = sourceLabel;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setValidatorName(String validatorName) {
		this.validatorName = validatorName;
	}

	/** All that is set, one field after another, for a log line. */
	public String toMessage() {
		// The severity always comes first, so even a finding with nothing else set yields "ERROR"
		// or "WARNING".
		StringBuilder sb = new StringBuilder().append(severity);
		// Fields are listed in this fixed order. Line counts only when positive, so 0 means "no
		// line". keys prints through List.toString, e.g. "[a, b]".
		Object[] fields = { code, category, context, path, ownerType, objectName, propertyName, label, sourceLabel,
				source, location, file, line > 0 ? Integer.valueOf(line) : null, identifier, keys, ruleName,
				validatorName, summary, message, description };
		for (Object field : fields) {
			if (field != null && !"".equals(field)) {
				sb.append(' ').append(field);
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return toMessage();
	}
}
