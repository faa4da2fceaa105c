/*
 * Holds the definition of one kind of managed object read from an XML DOM element, and uses it to
 * check managed objects against that definition. A constructor sets the name, and loadNode or load
 * then copies every node attribute into an attribute map and hands each child node to a reader for
 * details, properties, parameters or facet items. validate checks skip flags first, then
 * validateProperties compares each defined property with the object's params and fields, and
 * validateRequired warns about object values that have no definition. All findings go into the
 * ValidationContext. Message patterns come from a locale bundle, and lookup names come from a
 * string table that the static initializer fills by position.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.poseidon.frameworks.raml.Checks;
import com.nokia.em.poseidon.frameworks.raml.Choice;
import com.nokia.em.poseidon.frameworks.raml.Element;
import com.nokia.em.poseidon.frameworks.raml.Group;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ResourceGroup;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.LogicalRules;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.ComplexMetadataValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.ListValue;

public class MetadataElement2 implements Serializable {

	private static final long serialVersionUID = -5383757236772304190L;
	private String name;
	private String label;

	private String type;
	/**
	 * Facets from item child nodes, appended in document order.
	 */
	private List<Facet> items;

	private Details details;
	/**
	 * Keyed by property name, so a later property with the same name replaces the earlier entry.
	 */
	private Map<String, RamlProperty> properties;
	/**
	 * The last facet-derived, non-flagged property added; getMinCount, getMaxCount, getValues and
	 * getDescription read their annotations from it.
	 */
	private RamlProperty keyProperty;

	private RamlMetadataDocument owner;
	private transient Logger logger;
	/**
	 * An empty list makes matchesFilter accept every parameter set.
	 */
	private List<Filter> filters;

	private List<Parameter> parameters;

	private transient com.nokia.em.poseidon.frameworks.i18n.LocaleNode messages;

	/**
	 * Indexed by position everywhere in the class, and filled once in the static initializer.
	 */
	private static final String[] strings;

	public String getLabel() {
		return label;
	}

	/**
	 * Clears and refills the existing list instead of replacing it; a null array just leaves it
	 * empty.
	 */
	public void setFilters(Filter... filters) {
		this.filters.clear();
		if (filters != null) {
			for (Filter filter : filters) {
				this.filters.add(filter);
			}
		}

	}

	public RamlProperty getProperty(String name) {
		return this.properties.get(name);
	}

	public RamlProperty getKeyProperty() {
		return this.keyProperty;
	}

	/**
	 * Returns null when the entity has no property or its property is simple; otherwise it casts
	 * the value to ComplexMetadataValue and searches its children by name. validateGroups relies
	 * on this null to spot missing group items.
	 */
	public RamlProperty getPropertyValue(String entityName, String elementName) {
		RamlProperty resourceProperty = this.properties.get(entityName);
		if (resourceProperty == null || resourceProperty.isSimple())
			return null;

		return ((ComplexMetadataValue) resourceProperty.getValue()).findChild(elementName);
	}

	/**
	 * Both constructors create every collection, because the other methods use them without null
	 * checks.
	 */
	public MetadataElement2(String name, RamlMetadataDocument owner) {
		this.name = name;
		this.owner = owner;
		this.logger = Logger.getLogger(getClass());
		this.filters = new ArrayList();
		this.parameters = new ArrayList();
		this.items = new ArrayList();
		this.properties = new HashMap();
		this.messages = com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory.getInstance().getBundle(getClass());
		this.attributes = new HashMap();
	}

	/**
	 * The DOM getNamedItem returns null for an absent attribute, so the name attribute must be
	 * present or this constructor throws NullPointerException.
	 */
	public MetadataElement2(NamedNodeMap attrs, RamlMetadataDocument owner) {
		this.name = attrs.getNamedItem(strings[33]).getNodeValue();
		this.label = null == attrs.getNamedItem(strings[31]) ? "" : attrs.getNamedItem(strings[32])
				.getNodeValue();
		this.owner = owner;
		this.logger = Logger.getLogger(getClass());
		this.filters = new ArrayList();
		this.parameters = new ArrayList();
		this.items = new ArrayList();
		this.properties = new HashMap();
		this.messages = com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory.getInstance().getBundle(getClass());
		this.attributes = new HashMap();
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Returns a new list of the map's values, so callers can't change the map through it; the
	 * order follows HashMap iteration and is unspecified.
	 */
	public List<RamlProperty> getProperties() {
		return new ArrayList(this.properties.values());
	}

	/**
	 * The type comes from one attribute and becomes an empty string when that attribute is
	 * missing, so it is non-null after loading. Every attribute, including the type, is then
	 * stored raw as a String through setAttribute.
	 */
	public void loadNode(Node node, boolean validate) {
		NamedNodeMap attrs = node.getAttributes();

		Node typeNode = attrs.getNamedItem(strings[7]);
		this.type = (null == typeNode ? "" : typeNode.getNodeValue());

		for (int aIdx = 0; aIdx < attrs.getLength(); aIdx++) {
			Node aNode = attrs.item(aIdx);
			if (aNode != null) {
				setAttribute(aNode.getNodeName(), aNode.getNodeValue());
			}
		}

		// process details & properties
		NodeList children = node.getChildNodes();
		// Children are read in document order; child nodes whose names match no table entry, such
		// as text or comment nodes, are ignored.
		for (int cIdx = 0; cIdx < children.getLength(); cIdx++) {
			Node child = children.item(cIdx);
			if (child.getNodeName().equals(strings[9])) {
				readDetails(child);
			} else if (child.getNodeName().equals(""))
				addProperty(child, validate);
			else if (child.getNodeName().equals(strings[8])) {
				readParameters(child);
			} else if (child.getNodeName().equals(strings[10])) {
				readItem(child);
			}

		}
	}

	/**
	 * Same as loadNode with validate true, so flagged-kind properties are kept.
	 */
	public void load(Node node) {
		loadNode(node, true);
	}

	/**
	 * Holds the Strings copied from XML plus any object set later; a repeated name replaces the
	 * earlier value.
	 */
	private Map attributes;

	public void setAttribute(String name, Object attr) {
		this.attributes.put(name, attr);
	}

	public Object getAttribute(String name) {
		return this.attributes.get(name);
	}

	/**
	 * Only children with the matching name become Parameters, and they are appended, so several
	 * parameter blocks accumulate.
	 */
	private void readParameters(Node root) {
		Parameter parameter = null;
		NodeList children = root.getChildNodes();
		for (int cIdx = 0; cIdx < children.getLength(); cIdx++) {
			Node child = children.item(cIdx);
			if (child.getNodeName().equals(strings[11])) {
				parameter = new Parameter(child);
				this.parameters.add(parameter);
			}
		}
	}

	/**
	 * A second details child replaces the first.
	 */
	private void readDetails(Node root) {
		this.details = new Details(root);
	}

	/**
	 * With validate false, flagged-kind properties are dropped completely. Because keyProperty is
	 * assigned before the map put, a later same-named property that is not facet-derived replaces
	 * the map entry while keyProperty still points at the earlier one.
	 */
	private void addProperty(Node node, boolean validate) {
		RamlProperty property = new RamlProperty(node, this);
		if (!validate && property.isFlaggedKind())
			return;

		if (property.isFacetDerived() && !property.isFlaggedKind())
			this.keyProperty = property;

		this.properties.put(property.getName(), property);
	}

	private void readItem(Node root) {
		Facet facet = new Facet(root);
		this.items.add(facet);
	}

	public String getType() {
		return this.type;
	}

	public List<Parameter> getParameters() {
		return this.parameters;
	}

	public List<Facet> getItems() {
		return this.items;
	}

	public Details getDetails() {
		return this.details;
	}

	public MetadataVisitor findType(String name) {
		return this.owner.getValueType(name);
	}

	public RamlMetadataDocument getOwner() {
		return this.owner;
	}

	/**
	 * Synchronized on this instance, so validations through the same definition run one at a time
	 * while validateProperties clears and refills per-property result caches. The skip check uses
	 * Boolean.TRUE, so a String "true" copied from XML does not trigger it; only a Boolean set
	 * through setAttribute does.
	 */
	public synchronized void validate(ValidationContext ctx, com.nokia.em.poseidon.frameworks.raml.ManagedObject element) {
		if ((!Boolean.TRUE.equals(element.getAttribute(strings[15])))
				&& (!Boolean.TRUE.equals(getAttribute(strings[14])))
				&& (!Checks.isExcluded(getOwner(), element))) {
			validateProperties(ctx, element);
			validateRequired(ctx, element);
		} else
			logger.debug(new StringBuilder().append(getName()).append(strings[13]).toString());
	}

	/**
	 * Returns true as soon as any filter matches any parameter. With filters present and an empty
	 * parameter list, it returns false.
	 */
	private boolean matchesFilter(List<Parameter> elementParameters) {
		if (this.filters.size() == 0) {
			return true;
		}
		for (Filter filter : this.filters) {
			for (Parameter remote : elementParameters) {
				if (filter.matches(remote))
					return true;
			}
		}
		return false;
	}

	private void validateProperties(ValidationContext ctx, com.nokia.em.poseidon.frameworks.raml.ManagedObject value) {
		for (RamlProperty property : getProperties()) {
			if (property.isFlaggedKind()) {
				continue;
			}
			// Key properties, properties whose query parameters match no filter, alternative-kind
			// properties and editable properties are not checked here.
			if ((property.isFacetDerived()) || (!matchesFilter(property.getQueryParameters()))
					|| (property.isKindAlt()) || (property.isEditable())) {
				continue;
			}
			// Cleared before isValid and verifyValues run against this object, so earlier results
			// for another object are not reused.
			property.clearResultCache();
			com.nokia.em.poseidon.frameworks.raml.Property actualProperty = value.getParam(property.getName());
			com.nokia.em.poseidon.frameworks.raml.Element<?> actualElement = value.getField(property
					.getName());

			boolean validOverride = property.isValid(value);

			boolean allowsAttribute = (property.isScalarKind()) || (validOverride);

			// Counts as empty only when the param exists and its value is blank after trimming; an
			// absent param is not empty.
			boolean isEmpty = (actualProperty != null) && ("".equals(actualProperty.getValue().trim()));

			// A blank value on a property that is neither scalar nor valid for this object is
			// accepted silently.
			if ((!allowsAttribute) && (isEmpty)) {
				continue;
			}
			// notPresent means verifyValues asks for a value and neither a param nor a field
			// exists. presentButEmpty needs allowsAttribute and either a blank value or a required
			// property with nothing present.
			boolean notPresent = (property.verifyValues(value))
					&& (actualProperty == null) && (actualElement == null);
			boolean presentButEmpty = (allowsAttribute) && ((isEmpty) || ((property.isRequired()) && (actualProperty == null) && (actualElement == null)));
			if ((notPresent) || (presentButEmpty)) {
				List valueTypes = property.getValidationValueSets();
				List valueIds = property.getValidationValues();
				// Scalar properties, and properties without value sets, get one error with empty
				// type text. Otherwise each value set gets its own error, paired by index with the
				// value id as rule name; for example, two sets give errors named valueIds[0] and
				// valueIds[1], so both lists must be the same length.
				if ((property.isScalarKind()) || (valueTypes.isEmpty())) {
					reportValueError(ctx, value, property, actualElement, "", null);
				}
				else {
					for (int i = 0; i < valueTypes.size(); i++) {
						reportTypeError(ctx, value, property, actualElement,
								(SortedSet) valueTypes.get(i),
								(String) valueIds.get(i));
					}
				}
				continue;
			}
			// A param takes priority over a field with the same name; the field is then never
			// examined.
			if (actualProperty != null) {
				property.validate(ctx, actualProperty);
				continue;
			}
			if (actualElement == null) {
				continue;
			}
			// For a simple property whose field is a Choice, the choice is validated as a whole,
			// then its child count is checked against the cardinality, then each child is checked.
			if ((property.isSimple()) && ((actualElement instanceof com.nokia.em.poseidon.frameworks.raml.Choice))) {
				ctx.setCurrentElement(actualElement);
				com.nokia.em.poseidon.frameworks.raml.Choice choice = (com.nokia.em.poseidon.frameworks.raml.Choice) actualElement;
				List childElements = choice.getChildren();

				property.validate(ctx, actualElement);

				// For example, three children with cardinality 2 give one error with arguments
				// name, 3 and 2, built from the choice's own metadata.
				if (childElements.size() > property.getCardinality()) {
					Object[] args = { choice.getName(), Integer.valueOf(childElements.size()),
							Integer.valueOf(property.getCardinality()) };
					ValidationError error = LogicalRules.createError(choice.lookupMetadata(), choice, MessageFormat.format(this.messages
							.getString(strings[27]), args));
					error.setCategory(this.messages.getString(strings[24]));
					ctx.addError(error);
				}

				// One ListValue is reused for every child, and its path attribute is overwritten
				// each time. The context index is zero-based while the path shows index + 1, so
				// the first child reads "1".
				ListValue vValues = property.getValue();
				for (int index = 0; index < childElements.size(); index++) {
					ctx.setIndex(index);
					com.nokia.em.poseidon.frameworks.raml.Property childProperty = (com.nokia.em.poseidon.frameworks.raml.Property) childElements.get(index);

					String pathContext = MessageFormat.format(this.messages.getString(strings[25]), new Object[] {
							choice.getName(), Integer.toString(index + 1) });

					vValues.setAttribute(strings[26], pathContext);

					// A blank child of a scalar property is reported directly, and
					// vValues.validate is not called for it.
					if ((property.isScalarKind()) && ("".equals(childProperty.getValue().trim()))) {
						Object[] messageArgs = { property.getName(), property.getType() };
						ctx.addError(LogicalRules.createError(property, childProperty,
								MessageFormat.format(
										this.messages.getString(strings[23]), messageArgs)));
					} else {
						try {
							vValues.validate(ctx, property, childProperty);
						} catch (Exception e) {
							Object[] messageArgs = { property.getName(), property.getType() };
							ctx.addError(LogicalRules.createError(property, childProperty,
									MessageFormat.format(
											this.messages.getString(strings[28]), messageArgs)));
						}
					}
				}
			} else if (actualElement.getChildren() != null
					&& actualElement.getChildren().size() > 0) {
				property.validate(ctx, actualElement);
			}
		}
	}

	/**
	 * Turns the value set into type text for the message and delegates.
	 */
	private void reportTypeError(ValidationContext ctx, com.nokia.em.poseidon.frameworks.raml.ManagedObject value, RamlProperty property, com.nokia.em.poseidon.frameworks.raml.Element<?> element, SortedSet<String> vTypes, String vName) {
		reportValueError(ctx, value, property, element, ValidationMessages.formatTypes(vTypes), vName);
	}

	/**
	 * Always has ERROR severity, with the object's name as path. The rule name is null on the
	 * scalar or no-value-set path.
	 */
	private void reportValueError(ValidationContext ctx, com.nokia.em.poseidon.frameworks.raml.ManagedObject value, RamlProperty property, com.nokia.em.poseidon.frameworks.raml.Element<?> element, String vTypes, String vName) {
		
		 String message = ValidationMessages.buildMessage(value, property, element, vTypes);
		 
		 ValidationError error = new ValidationError(ValidationError.Severity.ERROR);
		 error.setPropertyName(property.getName());
		 error.setPath(value.getName());
		 error.setOwnerType(value.getTypeName());
		 error.setCategory(this.messages.getString(strings[29]));
		 error.setRuleName(vName);
		 error.setMessage(message);
		 ctx.addError(error);
		 error.setManagedObject(value); 
	}

	// reports values of the object for which this element defines no property
	private void validateRequired(ValidationContext ctx, com.nokia.em.poseidon.frameworks.raml.ManagedObject value) {
		List<Property> required = value.getParams();
		List<Element<?>> requiredElements = value.getFieldList();

		for (Property requiredProperty : required) {
			if (getProperty(requiredProperty.getName()) == null) {
				reportUndefinedAttribute(ctx, value, requiredProperty.getName(), null);
			}
		}
		// Choice fields are checked by name. Every other field is cast to Group, so fields must be
		// either Choice or Group.
		for (Element requiredElement : requiredElements)
			if ((requiredElement instanceof Choice)) {
				if (getProperty(requiredElement.getName()) == null) {
					reportUndefinedAttribute(ctx, value, requiredElement.getName(), null);
				}
			}
			else
				validateGroups((Group)requiredElement, ctx, value);
	}

	/**
	 * Uses WARNING severity, unlike the ERROR from reportValueError. A null attribute selects the
	 * one-argument message; otherwise the group name is the second argument.
	 */
	private void reportUndefinedAttribute(ValidationContext ctx, com.nokia.em.poseidon.frameworks.raml.ManagedObject value, String entity, String attribute) {
		ValidationError error = new ValidationError(ValidationError.Severity.WARNING);
		error.setPropertyName(entity);
		error.setPath(value.getName());
		error.setOwnerType(value.getTypeName());
		error.setCategory(this.messages.getString(strings[21]));
		if (attribute == null) {
			Object[] args = { entity };
			error.setMessage(MessageFormat.format(this.messages.getString(strings[22]), args));
		}
		else {
			Object[] args = { entity, attribute };
			error.setMessage(MessageFormat.format(this.messages.getString(strings[20]), args));
		}
		ctx.addError(error);
	}

	/**
	 * Each item of each resource group is looked up inside the group's complex property. If that
	 * property is missing or simple, getPropertyValue returns null and every item is reported. The
	 * current element is reset to null afterwards.
	 */
	private void validateGroups(Group group, ValidationContext ctx, com.nokia.em.poseidon.frameworks.raml.ManagedObject value) {
		List<ResourceGroup> resourceGroups = group.getChildren();
		for (ResourceGroup rGroup : resourceGroups) {
			ctx.setCurrentElement(rGroup);
			List<Property> required = rGroup.getItems();
			for (Property requiredProperty : required) {
				if (getPropertyValue(group.getName(), requiredProperty.getName()) == null) {
					reportUndefinedAttribute(ctx, value, requiredProperty.getName(), group.getName());
				}
			}
		}
		ctx.setCurrentElement(null);
	}

	/**
	 * Prints the name, the item list and the type, then each property on its own line.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(strings[19]).append(this.name).append(strings[16]).append(strings[17]);
		builder.append(this.items);

		builder.append(strings[18])
				.append(this.type);

		for (RamlProperty property : getProperties()) {
			builder.append(property.toString()).append("\n");
		}
		builder.append(" ");
		return builder.toString();
	}

	/**
	 * Builds the markup from the header, name and type, a description attribute when present, the
	 * details, each facet's description and each property's toHtml output, then the closing entry.
	 * The type part is skipped only for an element that was never loaded.
	 */
	public String describe() {
		StringBuilder builder = new StringBuilder();
		builder.append(strings[1]);
		builder.append(strings[6]).append(this.name);
		builder.append("");
		if (this.type != null) {
			builder.append(strings[4]).append(this.type);
			builder.append("");
		}
		String description = (String) getAttribute(strings[3]);
		if (description != null) {
			builder.append(strings[5]).append((String) getAttribute(strings[2]));
			builder.append("");
		}
		builder.append("");
		builder.append("\n");
		if (this.details != null) {
			builder.append(this.details.describe());
		}
		for (Facet fItem : this.items) {
			builder.append(fItem.describe());
		}
		for (RamlProperty property : this.properties.values()) {
			builder.append(property.toHtml());
		}
		builder.append(strings[0]).append("\n");
		return builder.toString();
	}

	/**
	 * Scans the key property's annotations in order, and the first one carrying the attribute
	 * wins; for example, annotations [{}, {count "2"}] give 2. Integer.valueOf throws
	 * NumberFormatException for non-numeric text. Returns 0 without a key property or matching
	 * attribute.
	 */
	public int getMinCount() {
		RamlProperty key = getKeyProperty();
		if (key != null) {
			List<Annotation> annotations = key.getFacets();
			for (Annotation annotation : annotations) {
				String count = annotation.getAttributes().get(strings[30]);
				if (count != null) {
					return Integer.valueOf(count).intValue();
				}
			}
		}
		return 0;
	}

	/**
	 * Same scan as getMinCount with another attribute, but returns -1 when nothing is found.
	 */
	public int getMaxCount() {
		RamlProperty key = getKeyProperty();
		if (key != null) {
			List<Annotation> annotations = key.getFacets();
			for (Annotation annotation : annotations) {
				String count = annotation.getAttributes().get(strings[12]);
				if (count != null) {
					return Integer.valueOf(count).intValue();
				}
			}
		}
		return -1;
	}

	/**
	 * Unlike the count methods, it tolerates a null annotation list, and it returns null when no
	 * annotation carries annName.
	 */
	public String[] getValues(String annName) {
		RamlProperty key = getKeyProperty();
		if (key != null) {
			List<Annotation> annotations = key.getFacets();
			if (annotations != null) {
				for (Annotation annotation : annotations) {
					String values = annotation.getAttributes().get(annName);
					if (values != null) {
						return values.split("");
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first non-null value found in the key property's annotations, or null.
	 */
	public String getDescription() {
		String description;
		RamlProperty key = getKeyProperty();
		if (key != null) {
			List<Annotation> annotations = key.getFacets();
			for (Annotation annotation : annotations) {
				description = annotation.getAttributes().get(strings[34]);
				if (description != null) {
					return description;
				}
			}
		}
		return null;
	}

	static {
		// Each entry is run through strngDecoder at class initialization, and its position in this
		// array is the index that strings is read by.
		String[] encoded = {
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = strngDecoder(encoded[index]);
		}
		strings = decoded;
	}

	// undoes the XOR masking of the string table, using a repeating five-key pattern
	private static String strngDecoder(String encoded) {
		char[] c = encoded.toCharArray();
		for (int pos = 0; pos < c.length; pos++) {
			int key;
			// The key depends on the position modulo 5; for example, position 7 gives 7 % 5 = 2,
			// which selects 85. XOR with the same key restores the char, so masking and unmasking
			// are the same operation.
			switch (pos % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 12;
				break;
			}
			c[pos] = (char) (c[pos] ^ key);
		}
		// intern returns the canonical String instance for each entry.
		return new String(c).intern();
	}

}
