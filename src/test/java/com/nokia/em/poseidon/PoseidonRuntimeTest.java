/*
 * Checks the PoseidonRuntime singleton: scoped lookups against global ones, attribute change
 * events, and the order of the lifecycle calls for registered applications. TestApplication and a
 * LifecycleListener both append to the shared calls list. One list of strings therefore shows how
 * the runtime's states and the application callbacks interleave. tearDown resets the singleton
 * after every test.
 */
package com.nokia.em.poseidon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.application.ApplicationScope;
import com.nokia.em.poseidon.plugin.application.PluginInfo;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleListener;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleState;
import com.nokia.em.poseidon.plugin.service.Service;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The rules the registries and the lifecycle rest on.
 */
public class PoseidonRuntimeTest {

	private final PoseidonRuntime runtime = PoseidonRuntime.getInstance();

	/**
	 * Filled by TestApplication's callbacks and by the lifecycle listener; cleared midway by the
	 * ordering test.
	 */
	private final List<String> calls = new ArrayList<String>();

	@After
	public void tearDown() {
		runtime.resetSingleton();
	}

	private static class TestService implements Service {
		public void start() {
		}

		public void stop() {
		}
	}

	/**
	 * An inner (non-static) class, so that each callback can append its own name to calls.
	 */
	private class TestApplication implements Application {
		private final PluginInfo description;

		TestApplication(String property, String value) {
			description = new PluginInfo(property, value);
		}

		public PluginInfo getDescription() {
			return description;
		}

		public void initialize() {
			calls.add("initialize");
		}

		public void startUp() {
			calls.add("startUp");
		}

		public void ready() {
			calls.add("ready");
		}

		public void exit() {
			calls.add("exit");
		}

		public void shutDown() {
			calls.add("shutDown");
		}
	}

	@Test
	public void scopedLookupsFallBackToTheGlobalRegistry() {
		Object owner = new Object();
		TestService global = new TestService();
		TestService scoped = new TestService();
		runtime.registerService(global, "global", false);
		// With nothing registered for the owner, the scoped lookup returns the global service.
		assertSame(global, runtime.getScopedService(TestService.class, owner));
		runtime.registerScopedService(scoped, owner, "scoped", false);
		assertSame(scoped, runtime.getScopedService(TestService.class, owner));
		// The scoped registration hides the global service only for that owner; the plain lookup
		// still finds the global one.
		assertSame(global, runtime.getService(TestService.class));

		runtime.registerScopedObject("in scope", owner);
		assertEquals(Arrays.asList("in scope"), runtime.getScopedObjects(String.class, owner));
		// An object registered in a scope is not visible through the global getObjects.
		assertEquals(0, runtime.getObjects(String.class).size());
	}

	@Test
	public void attributeChangesAreToldOnlyWhenTheValueChanges() {
		final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		runtime.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				events.add(evt);
			}
		});
		// Only changes are reported: null→"a", the repeated "a" gives no event, "a"→"b", then
		// "b"→null on removal. That makes three events; the second has old value "a" and the third
		// has new value null.
		runtime.setAttribute("user", "a");
		runtime.setAttribute("user", "a");
		runtime.setAttribute("user", "b");
		runtime.removeAttribute("user");
		assertEquals(3, events.size());
		assertEquals("a", events.get(1).getOldValue());
		assertNull(events.get(2).getNewValue());
	}

	@Test
	public void applicationsStartAndStopInOrderAndTheFirstIsTheMaster() {
		runtime.registerObject(new LifecycleListener() {
			public void lifecycleUpdated(LifecycleState state) {
				calls.add(state.name());
			}
		});
		TestApplication master = new TestApplication("helpset", "master help");
		TestApplication secondary = new TestApplication("helpset", "secondary help");
		runtime.registerApplication(master, "master", true);
		runtime.registerApplication(secondary, "secondary", false);
		// Each step appears once. The runtime states wrap the master's callbacks, with ready
		// coming before READY. Registering the second application adds nothing to calls.
		assertEquals(Arrays.asList("INITIALIZING", "initialize", "STARTING_UP", "startUp", "ready", "READY"), calls);

		ApplicationRegistry applications = runtime.findRegistry(ApplicationRegistry.class);
		assertEquals(ApplicationScope.MASTER, applications.getScopeOf(master));
		assertEquals(Arrays.asList(secondary), new ArrayList<Application>(applications.getApplications(ApplicationScope.SECONDARY)));
		// While both applications are registered, lookup answers with the master's property value.
		assertEquals("master help", runtime.lookup("helpset"));

		calls.clear();
		runtime.unregisterApplication(master);
		// Unregistering the master runs exit and then shutDown, between the EXITING and SHUT_DOWN
		// states.
		assertEquals(Arrays.asList("EXITING", "exit", "shutDown", "SHUT_DOWN"), calls);
		// With the master gone, lookup falls back to the secondary application's value.
		assertEquals("secondary help", runtime.lookup("helpset"));
	}
}
