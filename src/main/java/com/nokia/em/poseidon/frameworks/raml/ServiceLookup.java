package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.service.ServiceRegistry;

/**
 * Finds a service of the runtime by the name it is registered under.
 */
public final class ServiceLookup {

	private ServiceLookup() {
	}

	/**
	 * @return the service registered under that name, null when there is none.
	 */
	public static Object lookup(String name) {
		// The runtime's ServiceRegistry is asked on every call; nothing is kept here.
		return PoseidonRuntime.getInstance().findRegistry(ServiceRegistry.class).get(name);
	}
}
