package com.nokia.em.poseidon.plugin.registry;

/**
 * Listens to items added to and removed from an {@link ItemRegistry}.
 */
public interface ItemListener2 {

	/**
	 * The source of the event is the registry; getItem gives the item.
	 */
	void itemAdded(ItemEvent2 event);

	void itemRemoved(ItemEvent2 event);
}
