/*
 * Builds a check from an XML node's name attribute, then holds rule groups (values) and elements
 * added later through addValue and addElement. The set and propagate methods push an owner
 * property, context element, listener, handler or resource into every held element and rule group,
 * and may record the owner or context here as well. isSingleValued and resolveValue both choose
 * their rule from how many values and elements are held, delegating the actual evaluation to
 * LogicalRules. Sibling lookups compare an element's params against the recorded owner.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.Property;

import com.nokia.em.poseidon.frameworks.raml.ResourceGroup;
import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.LogicalRules;
import com.nokia.em.poseidon.util.PathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public
class OccurrenceCheck implements Serializable
{
	private static final long serialVersionUID = -4282577650594652886L;

	/**
	 * Value of the name attribute read at construction, or null when the node lacks it.
	 */
	private String name;

	private List<RuleGroup> values  = new ArrayList<RuleGroup>();

	private List<Element> elements = new ArrayList<Element>();

	private com.nokia.em.poseidon.frameworks.raml.Element<?> context;

	private Property owner;

	/**
	 * Attribute key looked up by readName; resolved once when the class loads.
	 */
	private final static String nameAttribute = decode("");

	// Undoes the XOR masking of the string constants.
	private static
	String decode(String text)
	{
		// Character i is XORed with the mask picked by i % 5, so the sixth character reuses the
		// first mask; applying the same masks twice gives back the input.
		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int mask;

			switch (i % 5)
			{
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 79;
					break;
				default:
					mask = 116;
					break;
			}

			chars[i] = (char) (chars[i] ^ mask);
		}

		// Interning lets equal results share one instance.
		return new String(chars).intern();
	}

	public
	OccurrenceCheck(Node node)
	{
		readName(node);
	}

	private
	void readName(Node node)
	{
		// Assumes the node carries an attribute map, as element nodes do.
		name = findAttribute(node.getAttributes(), nameAttribute);
	}

	protected
	String findAttribute(NamedNodeMap map, String attribute)
	{
		Node item = map.getNamedItem(attribute);

		return item == null ? null : item.getNodeValue();
	}
	
	public
	String getName()
	{
		return name;
	}

	public
	List<Element> getElements()
	{
		return elements;
	}

	public
	List<RuleGroup> getValues()
	{
		return values;
	}

	public
	Property getOwner()
	{
		return owner;
	}

	protected
	com.nokia.em.poseidon.frameworks.raml.Element<?> getContext()
	{
		return context;
	}

	/**
	 * Each element gets the new declaration, drops its cache and reports the change before the
	 * groups resolve against it; the owner field is assigned only after all children are updated.
	 */
	public
	void setOwner(Property parent)
	{
		for (Element element : elements)
		{
			element.setDeclaration(parent);
			element.resetCache();
			element.notifyChanged();
		}

		for (RuleGroup group : values)
		{
			group.resolve(parent);
		}

		this.owner = parent;
	}

	/**
	 * Same sequence as setOwner, but for the context element, and records it as this check's
	 * context.
	 */
	public
	void setContext(com.nokia.em.poseidon.frameworks.raml.Element<?> parent)
	{
		for (Element element : elements)
		{
			element.setContext(parent);
			element.resetCache();
			element.notifyChanged();
		}

		for (RuleGroup group : values)
		{
			group.resolveFrom(parent);
		}

		this.context = parent;
	}

	/**
	 * Only elements receive the handler, without a cache reset or change notice, and rule groups
	 * are left untouched.
	 */
	public
	void propagateHandler(ResourceGroup keeper)
	{
		for (Element element : elements)
		{
			element.setNodeInfo(keeper);
		}
	}

	public
	void propagateListener(ManagedObject listener)
	{
		for (Element element : elements)
		{
			element.setModel(listener);
			element.resetCache();
			element.notifyChanged();
		}

		for (RuleGroup group : values)
		{
			group.attach(listener);
		}
	}

	/**
	 * Unlike the combined variants below, this records neither owner nor context on this check.
	 */
	public
	void propagateConfig(RamlProperty object)
	{
		for (Element element : elements)
		{
			element.setResource(object);
			element.resetCache();
			element.notifyChanged();
		}

		for (RuleGroup group : values)
		{
			group.refresh(object);
		}
	}

	/**
	 * Each element takes both resource and context before its cache reset, so its single change
	 * notice reflects both updates.
	 */
	public
	void propagateConfigContext(RamlProperty object, com.nokia.em.poseidon.frameworks.raml.Element<?> parent)
	{
		for (Element element : elements)
		{
			element.setResource(object);
			element.setContext(parent);
			element.resetCache();
			element.notifyChanged();
		}

		for (RuleGroup group : values)
		{
			group.refresh(object);
			group.resolveFrom(parent);
		}

		this.context = parent;
	}

	/**
	 * Rule groups are only attached to the listener here; they are not refreshed with the
	 * resource.
	 */
	public
	void propagateConfigListener(RamlProperty object, ManagedObject listener)
	{
		for (Element element : elements)
		{
			element.setResource(object);
			element.setModel(listener);
			element.resetCache();
			element.notifyChanged();
		}

		for (RuleGroup group : values)
		{
			group.attach(listener);
		}
	}

	/**
	 * Groups refresh from the resource before resolving against the owner, mirroring the element
	 * order.
	 */
	public
	void propagateConfigOwner(RamlProperty object, Property parent)
	{
		for (Element element : elements)
		{
			element.setResource(object);
			element.setDeclaration(parent);
			element.resetCache();
			element.notifyChanged();
		}

		for (RuleGroup group : values)
		{
			group.refresh(object);
			group.resolve(parent);
		}

		this.owner = parent;
	}

	public
	void addValue(RuleGroup value)
	{
		values.add(value);
	}

	public
	void addElement(Element element)
	{
		elements.add(element);
	}

	/**
	 * With no values, true needs at least one element and all of them empty. One value and no
	 * elements defers to that group's truth. Exactly one element with any number of values is true
	 * only if every group has a valid type. Anything else, including nothing held, is false.
	 */
	protected
	boolean isSingleValued()
	{
		if (getValues().size() == 0)
		{
			if (getElements().size() > 0)
			{
				return LogicalRules.allEmpty(getElements());
			}
		}
		else
		{
			if (getValues().size() == 1 && getElements().size() == 0)
			{
				return getValues().get(0).isTrue();
			}

			if (getElements().size() == 1)
			{
				for (RuleGroup group : getValues())
				{
					if (!group.hasValidType())
					{
						return false;
					}
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Picks a rule by counts: one element with values maps the element's numeric result through
	 * the groups, values alone fall to elements, or a lone value is read directly. Other shapes
	 * give null.
	 */
	public
	String resolveValue()
	{
		if (elements.size() == 1 && values.size() > 0)
		{
			String value = elements.get(0).evaluate();

			// A non-numeric result, such as text, skips parsing and ends with null; "42" becomes
			// 42.0 for the group lookup.
			if (PathUtils.isNumeric(value))
			{
				double number = Double.parseDouble(value);
	
				return LogicalRules.valueFromNumbers(values, number);
			}
		}
		else if (values.size() == 0 && elements.size() > 0)
		{
			return LogicalRules.valueFromElements(elements);
		}
		else if (values.size() == 1 && elements.size() == 0)
		{
			return LogicalRules.valueFromGroup(values.get(0));
		}

		return null;
	}
	
	public
	String render(boolean strict)
	{
		return ValidationMessages.format(this, strict);
	}

	protected
	List<Property> getSiblings(Element context)
	{
		List<Property> list = new ArrayList<Property>();

		for (Property property : context.getParams())
		{
			// Identity comparison: a param equal to but not the same object as the owner stays in
			// the list, and a null owner keeps every param.
			if (property != owner)
			{
				list.add(property);
			}
		}

		return list;
	}

	/**
	 * Names come out in the same order as the element's params, minus the owner.
	 */
	protected
	List<String> getSiblingNames(Element context)
	{
		List<Property> siblings = getSiblings(context);

		List<String> names = new ArrayList<String>();

		for (Property sibling : siblings)
		{
			names.add(sibling.getName());
		}

		return names;
	}
}
