package com.nokia.em.poseidon.services.ui.items;

/**
 * An item of the user interface configuration placed relative to another
 * named item, or at an index.
 */
public interface RelativeItem {

	String getRelativeItemName();

	void setRelativeItemName(String relativeItemName);

	/**
	 * True places the item before the relative item, false after it.
	 */
	boolean isBeforeRelativeItem();

	void setBeforeRelativeItem(boolean beforeRelativeItem);

	int getIndex();

	void setIndex(int index);
}
