/*
 * Value object giving a menu entry's name and position: either an index or a place before or after
 * another named item.
 */
package com.nokia.em.poseidon.services.ui.menu;

public class MenuItemSpec {

	public static final int NO_INDEX = -1;
	/**
	 * A second sentinel index, separate from NO_INDEX.
	 */
	public static final int LAST_INDEX = -2;

	private String name;
	private boolean before;
	private String relativeItemName;
	private int index;

	public MenuItemSpec() {
		this(null, NO_INDEX);
	}

	public MenuItemSpec(String name) {
		this(name, NO_INDEX);
	}

	public MenuItemSpec(int index) {
		this(null, index);
	}

	public MenuItemSpec(String name, int index) {
		this.name = name;
		this.index = index;
	}

	/**
	 * Leaves name null and index at 0, since this constructor does not chain to the others.
	 */
	public MenuItemSpec(String aRelativeItemName, boolean aBefore) {
		relativeItemName = aRelativeItemName;
		before = aBefore;
	}

	public String getName() {
		return name;
	}

	public boolean isBefore() {
		return before;
	}

	public String getRelativeItemName() {
		return relativeItemName;
	}

	public int getIndex() {
		return index;
	}
}
