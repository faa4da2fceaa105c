/*
 * A named, described, mutable collection of Property items that can be added to or removed from
 * one at a time.
 */
package com.nokia.em.poseidon.services.launcher;

import java.util.ArrayList;
import java.util.List;

public class Group {

	private String name;
	private String description;
	private List<Property> items = new ArrayList<Property>();
	
	public Group(String name, String description, List<Property> items){
		this.name = name;
		this.description = description;
		// Stores the given list reference itself, so addItem and removeItem change the caller's
		// list, and a null list makes them throw.
		this.items = items;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<Property> getItems() {
		return items;
	}
	public void setItems(List<Property> items) {
		this.items = items;
	}
	public boolean addItem(Property item){
		return this.items.add(item);
	}
	public boolean removeItem(Property item){
		// Property does not override equals, so this removes the first entry that is the same
		// instance and returns false if there is none.
		return this.items.remove(item);
	}
}
