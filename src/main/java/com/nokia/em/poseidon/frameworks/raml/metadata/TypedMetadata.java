/*
 * Reads a typed occurrence check from XML, sorting child nodes into rule groups, elements and
 * constraint options by node name. resolve then evaluates them according to the check's name and
 * collects the matching names into a sorted set. A null name needs exactly one source; one key
 * requires every source to succeed, another stops at the first success, and primitive type keys
 * compare values through LogicalRules against the owner's name. Constraints get a supplier of the
 * metadata service, by default a runtime lookup.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.LogicalRules;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Supplier;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public
class TypedMetadata extends OccurrenceCheck
{
	private static final long serialVersionUID = 6887543779912591003L;

	/**
	 * Rebuilt on each resolve call; the TreeSet keeps names sorted and drops duplicates.
	 */
	private SortedSet<String> names = new TreeSet<String>();

	private List<Option> items;

	/**
	 * Deferred lookup handed to each constraint, so the service is only fetched when a constraint
	 * asks for it.
	 */
	private Supplier<MetadataService> factory;

	/**
	 * Node and type names compared by index in parseChildren, resolve and isPrimitiveType.
	 */
	private static final String[] keys = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// Undoes the XOR masking of the string constants.
	private static
	String decode(String text)
	{
		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int mask;

			switch (i % 5)
			{
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 59;
					break;
				default:
					mask = 52;
					break;
			}

			chars[i] = (char) (chars[i] ^ mask);
		}

		return new String(chars).intern();
	}

	public
	TypedMetadata(Node node)
	{
		this(() -> PoseidonRuntime.getInstance().getObject(MetadataService.class), node);
	}

	public
	TypedMetadata(Supplier<MetadataService> factory, Node node)
	{
		super(node);

		// Must be set before parseChildren, since each Constraint is built with this supplier.
		this.factory = factory;

		// Assigned here, after the superclass constructor, and before parsing adds to it.
		this.items = new ArrayList<Option>();

		// Children whose names match none of the three keys, such as text nodes, are ignored;
		// calling this again appends rather than replaces.
		parseChildren(node);
	}

	public
	void parseChildren(Node node)
	{
		NodeList nodeList = node.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node childNode = nodeList.item(i);

			if (childNode.getNodeName().equals(keys[4]))
			{
				addValue(new RuleGroup(childNode));
			}
			else if (childNode.getNodeName().equals(keys[6]))
			{
				addElement(new Element(childNode));
			}
			else if (childNode.getNodeName().equals(keys[5]))
			{
				items.add(new Constraint(factory, childNode));
			}
		}
	}
	
	public
	boolean resolve()
	{
		names.clear();

		// Without a name only a single source counts: one group, else one element, else one valid
		// option; two groups and nothing else returns false.
		if (getName() == null)
		{
			if (getValues().size() == 1)
			{
				RuleGroup group = getValues().get(0);

				boolean matched = group.collectNames();
				names.addAll(group.getNames());

				return matched;
			}
			else if (getElements().size() == 1)
			{
				Element element = getElements().get(0);

				if (element.hasName())
				{
					names.add(element.getName());
				}

				return element.matches();
			}
			else if (items.size() == 1 && items.get(0).isValid())
			{
				names.add(items.get(0).getValue());

				return true;
			}

			return false;
		}
		else if (getName().equals(keys[1]))
		{
			// Collected separately so that names stays empty if any source fails partway.
			List<String> targets = new ArrayList<String>();

			for (RuleGroup group : getValues())
			{
				if (group.collectNames())
				{
					if (group.getNames().size() > 0)
					{
						targets.addAll(group.getNames());
					}
				}
				else
				{
					return false;
				}
			}

			for (Element element : getElements())
			{
				if (element.matches())
				{
					if (element.hasName())
					{
						targets.add(element.getName());
					}
				}
				else
				{
					return false;
				}
			}

			for (Option item : items)
			{
				if (item.isValid())
				{
					targets.add(item.getValue());
				}
				else
				{
					return false;
				}
			}

			names.addAll(targets);

			return true;
		}
		else if (getName().equals(keys[2]))
		{
			for (RuleGroup group : getValues())
			{
				if (group.collectNames())
				{
					names.addAll(group.getNames());

					return true;
				}
			}

			for (Element element : getElements())
			{
				if (element.matches())
				{
					if (element.hasName())
					{
						names.add(element.getName());
					}

					return true;
				}
			}

			for (Option item : items)
			{
				if (item.isValid())
				{
					names.add(item.getValue());

					return true;
				}
			}
		}
		else if (isPrimitiveType())
		{
			// A primitive type needs an owner, since its name is read here.
			if (isSingleValued())
			{
				return buildValue(getName());
			}
			else if (getElements().size() > 0)
			{
				Element element = getElements().get(0);

				if (element.matches())
				{
					// Lists the element's values when not all elements are empty and it has a ref
					// name or no default value; otherwise a single resolved value is matched.
					if (!LogicalRules.allEmpty(getElements()) && (element.getRefName() != null || element.getDefaultValue() == null))
					{
						List<String> values = element.getValues();

						return LogicalRules.matchesValues(getName(), values, getOwner().getName());
					}
					else
					{
						String value = element.resolveValue();

						return LogicalRules.matchesValue(getName(), value, getOwner().getName());
					}
				}
			}
			else if (getName().equals(keys[0]) || getName().equals(keys[3]))
			{
				if (getValues().size() > 0)
				{
					if (getValues().get(0).collectNames())
					{
						return LogicalRules.matchesValue(getName(), "", getOwner().getName());
					}
				}
			}
		}

		return false;
	}

	public
	SortedSet<String> getNames()
	{
		return names;
	}

	private
	boolean isPrimitiveType()
	{
		// True only for the eight listed type keys.
		if (getName().equals(keys[11]) || getName().equals(keys[8]) || getName().equals(keys[10]) || getName().equals(keys[14]) || getName().equals(keys[7]) ||
				getName().equals(keys[9]) || getName().equals(keys[12]) || getName().equals(keys[13]))
		{
			return true;
		}

		return false;
	}

	private
	boolean buildValue(String base)
	{
		// buildValue returns false when no owner is set, whatever resolveValue produced.
		String value = resolveValue();

		if (getOwner() != null)
		{
			return LogicalRules.matchesValue(base, value, getOwner().getName());
		}

		return false;
	}
}
