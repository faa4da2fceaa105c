package com.nokia.em.poseidon.plugin.object;

import com.nokia.em.poseidon.plugin.registry.ItemListener2;
import com.nokia.em.poseidon.plugin.registry.ItemRegistry;

/**
 * Registry for plain objects, either global or owned by one scope.
 */
public class ObjectRegistry extends ItemRegistry<Object> {

	public ObjectRegistry() {
		super();
	}

	public ObjectRegistry(Object owner) {
		super(owner);
	}

	/**
	 * Adds a listener of items added and removed; it does not register an object.
	 */
	public void register(ItemListener2 listener) {
		addListener(listener);
	}

	public void unregister(ItemListener2 listener) {
		removeListener(listener);
	}
}
