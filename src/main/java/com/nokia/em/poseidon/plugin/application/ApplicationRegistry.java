/*
 * Gives each registered application a scope, stored by object identity next to the inherited
 * items. put assigns a scope only the first time an application is seen. removeByValue drops the
 * scope once items no longer hold the application. The queries filter the stored applications by
 * scope. These methods lock the registry, so scopes and items change together.
 */
package com.nokia.em.poseidon.plugin.application;

import com.nokia.em.poseidon.plugin.registry.ItemListener2;
import com.nokia.em.poseidon.plugin.registry.ItemRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry for applications. The first application registered while no master
 * is registered becomes the {@link ApplicationScope#MASTER}, the others are
 * {@link ApplicationScope#SECONDARY}.
 */
public class ApplicationRegistry extends ItemRegistry<Application> {

	private final Map<Application, ApplicationScope> scopes = new IdentityHashMap<Application, ApplicationScope>();

	public ApplicationRegistry() {
		super();
	}

	@Override
	public synchronized void put(String key, Application application) {
		if (!scopes.containsKey(application)) {
			// Example: put("a", A) with no master stored makes A MASTER and put("b", B) makes B
			// SECONDARY. After removeByValue(A), a new C becomes MASTER while B stays SECONDARY.
			scopes.put(application, getApplications(ApplicationScope.MASTER).isEmpty() ? ApplicationScope.MASTER
					: ApplicationScope.SECONDARY);
		}
		super.put(key, application);
	}

	@Override
	public synchronized void removeByValue(Application application) {
		super.removeByValue(application);
		// The scope is kept while items still hold the application.
		if (!items.containsValue(application)) {
			scopes.remove(application);
		}
	}

	public synchronized Collection<Application> getApplications(ApplicationScope scope) {
		List<Application> result = new ArrayList<Application>();
		for (Application application : items.values()) {
			if (scope == scopes.get(application)) {
				result.add(application);
			}
		}
		return result;
	}

	public Collection<Application> getByScope(ApplicationScope scope) {
		return getApplications(scope);
	}

	public synchronized ApplicationScope getScopeOf(Application application) {
		return scopes.get(application);
	}

	public synchronized Collection<PluginInfo> getPlugins() {
		List<PluginInfo> result = new ArrayList<PluginInfo>();
		for (Application application : items.values()) {
			result.add(application.getDescription());
		}
		return result;
	}

	public void addItemListener(ItemListener2 listener) {
		addListener(listener);
	}

	public void removeItemListener(ItemListener2 listener) {
		removeListener(listener);
	}
}
