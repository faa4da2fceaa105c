package com.nokia.em.poseidon.plugin.service;

import com.nokia.em.poseidon.plugin.registry.ItemRegistry;

/**
 * Registry for services, either global or owned by one scope.
 */
public class ServiceRegistry extends ItemRegistry<Service> {

	public ServiceRegistry() {
		super();
	}

	/**
	 * The owner ties the registry to one scope; the no-argument form is global.
	 */
	public ServiceRegistry(Object owner) {
		super(owner);
	}
}
