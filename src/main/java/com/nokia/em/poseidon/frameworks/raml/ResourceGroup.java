/*
 * Keeps a group's Property items twice: an ArrayList for order and a HashMap for lookup by name,
 * which addItem, removeItem and clear update together. addItem also points each item back at this
 * group, and the group keeps a separate owner. toString and toXml write the group's base node
 * output followed by every item in list order. equals and hashCode look only at the items,
 * compared as sets, so item order and the group's attributes do not matter.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResourceGroup extends BaseNode
{
	private static final long serialVersionUID = -9159593329695274558L;
	// constructors & initializers
	public ResourceGroup()
	{
	}

	public List<Property> getItems() 
	{
		// Returns a shallow copy, so callers can reorder or shrink it without touching the group,
		// but the Property objects themselves are shared.
		return (ArrayList<Property>) items.clone();
	}

	public void addItem(Property item_) {
		if (item_ != null)
		{
			// check to see if the item is already in the list
			if (itemsByName.containsKey(item_.getName()))
			{
				for (int i = 0; i < items.size(); ++i)
				{
					if (items.get(i).getName().equals(item_.getName()))
					{
						// found! replace it!
						items.set(i, item_);
					}
				}
			}
			else
			{
				items.add(item_);
			}
			item_.setGroup(this);
			itemsByName.put(item_.getName(), item_);
		}
	}
	
	public void setName(String name_)
	{
		if (name_ != null)
			setAttribute(ResourceGroup.strings[5], name_);
	}

	public String getName()
	{
		return getAttribute(ResourceGroup.strings[2]);
	}

	/**
	 * An unknown name maps to null, and since addItem never stores null, the list is left
	 * unchanged in that case.
	 */
	public void removeItem(String nameOfResourceToDelete_) {
		items.remove(itemsByName.get(nameOfResourceToDelete_));
		itemsByName.remove(nameOfResourceToDelete_);
	}

	public Property getItem(String itemName_)
	{
		return itemsByName.get(itemName_);
	}
	
	/**
	 * Leaves both collections null, so methods that read the items fail afterwards; this must be
	 * the last call made on the group.
	 */
	@Override
	public void clear() {
		super.clear();
		itemsByName.clear();
		itemsByName = null;
		items.clear();
		items = null;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(strings[0]);
		result.append(super.toString());
		Iterator<Property> iresource = getItems().iterator();
		while(iresource.hasNext()) {
			Property property = iresource.next();
			result.append((new StringBuilder(
					strings[1]).append(property.toString()).append("\n"))
						.toString());
		}
		return result.toString();
	}

	@Override
	public String toXml() {
		StringBuilder result = new StringBuilder();
		result.append(strings[3]);
		result.append(super.toXml());
		result.append("");
		Iterator<Property> iresource = getItems().iterator();
		while(iresource.hasNext()) {
			Property property = iresource.next();
			result.append(property.toXmlElement());
		}
		result.append(strings[4]);
		return result.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A HashSet makes the hash independent of order, matching equals, which treats two groups
		// as equal when each contains all of the other's items.
		result = prime * result + ((items == null) ? 0 : new HashSet<Property>(items).hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ResourceGroup other = (ResourceGroup) obj;
		if (items == null) {
			if (other.items != null)
				return false;
		} else {
			if (other.items == null)
				return false;
			Iterator<Property> iproperty = items.iterator();
			while (iproperty.hasNext()) {
				Property property = iproperty.next();
				if (!other.getItems().contains(property))
					return false;
			}
			iproperty = other.getItems().iterator();
			while (iproperty.hasNext()) {
				Property property = iproperty.next();
				if (!items.contains(property))
					return false;
			}
		}

		return true;
	}

	/** Tells whether the property is one of the items of this group. */
	public boolean isVisible(Property property)
	{
		// Uses Property.equals through the list, not identity.
		return items.contains(property);
	}

	public String getId()
	{
		return getName();
	}

	public Group getOwner()
	{
		return this.owner;
	}

	public void setOwner(Group owner_)
	{
		owner = owner_;
	}

	private Map<String, Property> itemsByName = new HashMap<String, Property>(); 
	private ArrayList<Property> items = new ArrayList<Property>();
	private Group owner;

	private static final String[] strings;
	static {
		// decode the obfuscated string table
		String[] encoded = { "", "", "", "", "", "" };
		String[] loadTemp = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] b = encoded[n].toCharArray();
			for (int i = 0; i < b.length; i++) {
				int type;
				// Same per-position XOR as in LocalEntityResolver, with different keys.
				switch (i % 5) {
					case 0: type = 0x11; break;
					case 1: type = 0x9; break;
					case 2: type = 0x7b; break;
					case 3: type = 0x50; break;
					default: type = 0x8; break;
				}
				b[i] = (char) (b[i] ^ type);
			}
			loadTemp[n] = (new String(b)).intern();
		}
		strings = loadTemp;
	}
}
