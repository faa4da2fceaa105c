package com.nokia.em.poseidon.plugin.registry;

import java.util.EventObject;

/**
 * An item added to or removed from an {@link ItemRegistry}.
 */
public class ItemEvent2 extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the item is not serialized and is null after deserialization.
	 */
	private final transient Object item;

	/**
	 * The event source is the registry, not the item.
	 */
	public ItemEvent2(Object registry, Object item) {
		super(registry);
		this.item = item;
	}

	public Object getItem() {
		return item;
	}
}
