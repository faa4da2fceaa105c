/*
 * Acts as a shared hub that holds a list of item registries and a map of named attributes. Callers
 * get the single instance through getInstance. They then register, find and remove services, plain
 * objects and applications, either in the unowned default registry of each kind or in a registry
 * tied to an owner object; owner lookups fall back to the defaults. Attribute changes go out to
 * property change listeners, and lookup searches attributes, then master, then secondary
 * application descriptions. resetSingleton wipes all state and rebuilds the default registries,
 * and the static resetCount it may raise changes how the registry loops, findInApplications and
 * getRootPath behave.
 */
package com.nokia.em.poseidon;

import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.application.ApplicationScope;
import com.nokia.em.poseidon.plugin.conf.ConfigurationManager;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.object.ObjectRegistry;
import com.nokia.em.poseidon.plugin.operation.OperationRegistry;
import com.nokia.em.poseidon.plugin.properties.PropertyLoader;
import com.nokia.em.poseidon.plugin.registry.ItemRegistry;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.plugin.service.ServiceRegistry;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.em.poseidon.util.OptionParser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;

/**
 * a runtime instance of the Poseidon.
 */
public class PoseidonRuntime {

	protected Logger log = Logger.getLogger(getClass());

	/**
	 * Set only through the package-private setEnvironment and cleared to null by resetSingleton,
	 * so getEnvironment returns null until something sets it.
	 */
	protected OptionParser environment;

	/**
	 * The four unowned default registries come first, added by initRegistries; owner-scoped
	 * registries are appended after them, so findRegistry always meets a default before any scoped
	 * registry of the same kind.
	 */
	protected List<ItemRegistry> registries;

	/**
	 * Filled lazily by getRootPath or directly by setRootPath; null means it has not been resolved
	 * yet.
	 */
	protected String rootPath;

	protected Map<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * A copy-on-write set iterates over a snapshot, so a listener may add or remove listeners
	 * while an event is being delivered without breaking the loop.
	 */
	protected Set<PropertyChangeListener> listeners = new CopyOnWriteArraySet<PropertyChangeListener>();

	protected static PoseidonRuntime instance = null;

	// when non-zero, loops take their first element without a hasNext() check
	public static int resetCount = 0;

	/**
	 * Constructor.
	 */
	protected PoseidonRuntime() {
		initRegistries();
		log.trace(strings[28]);

	}

	/**
	 * @return the currently active Poseidon runtime.
	 */
	public synchronized static PoseidonRuntime getInstance() {

		// Creation happens inside the synchronized method, so concurrent first callers still get
		// one instance; resetSingleton reuses this object rather than replacing it.
		if (instance == null) {
			instance = new PoseidonRuntime();
		}
		return instance;
	}

	/**
	 * Get a registered service.
	 *
	 * @param <T>
	 *            service interface
	 * @param clazz
	 *            the Class in which the Service must subclass
	 * @return first service object implementing this class.
	 */

	public <T> T getService(Class<T> clazz) {
		return findRegistry(ServiceRegistry.class).findFirstOfType(clazz);
	}

	public <T> T getScopedService(Class<T> clazz, Object owner) {
		// For a non-null owner this never comes back null, because findScopedRegistry creates a
		// service registry when none exists; a scoped registry holding no match still falls
		// through to the default registry.
		ServiceRegistry specificRegistry = findScopedRegistry(ServiceRegistry.class, owner);
		if (specificRegistry != null) {
			Object value = specificRegistry.findFirstOfType(clazz);
			if (value != null) {
				return (T) value;
			}
		}
		return getService(clazz);
	}

	public void registerService(Service service, String key, boolean autoCreate) {
		log.debug(strings[3] + key + strings[2] + service.getClass());
		findRegistry(ServiceRegistry.class).put(key, service);
		// satisfy autocreate directly
		if (autoCreate) {
			// Asking the registry for the service's key right after putting it is what makes
			// autoCreate take effect at registration time.
			findRegistry(ServiceRegistry.class).getKey(service);
		}
	}

	public void registerScopedService(Service service, Object owner, String key, boolean autoCreate) {
		log.debug(strings[13] + key + strings[15] + owner + strings[14] + service.getClass());
		ServiceRegistry specificRegistry = findScopedRegistry(ServiceRegistry.class, owner);
		if (specificRegistry == null) {
			// Reached only when findScopedRegistry returns null, for example when the owner is
			// null and no unowned service registry exists.
			specificRegistry = new ServiceRegistry(owner);
			registries.add(specificRegistry);
		}
		specificRegistry.put(key, service);
		// satisfy autocreate directly
		if (autoCreate) {
			specificRegistry.getKey(service);
		}

	}

	public void unregisterService(Service service) {
		log.debug(strings[17] + service.getClass());
		findRegistry(ServiceRegistry.class).removeByValue(service);
	}

	public void unregisterScopedService(Service service, Object owner) {
		log.debug(strings[20] + owner + strings[21] + service.getClass());
		ServiceRegistry specificRegistry = findScopedRegistry(ServiceRegistry.class, owner);
		if (specificRegistry != null) {
			specificRegistry.removeByValue(service);
		}
	}

	public <T> List<T> getObjects(Class<T> clazz) {
		return findRegistry(ObjectRegistry.class).getAllOfType(clazz);

	}

	public <T> List<T> getScopedObjects(Class<T> clazz, Object owner) {
		ObjectRegistry specificRegistry = findScopedRegistry(ObjectRegistry.class, owner);
		if (specificRegistry != null) {
			// An existing scoped registry answers alone, even with an empty list; the default
			// registry is used only when there is no scoped registry, unlike getScopedObject,
			// which also falls back when nothing matches.
			return specificRegistry.getAllOfType(clazz);
		}
		return getObjects(clazz);
	}

	public <T> T getObject(Class<T> clazz) {
		return findRegistry(ObjectRegistry.class).findFirstOfType(clazz);
	}

	public <T> T getScopedObject(Class<T> clazz, Object owner) {
		ObjectRegistry specificRegistry = findScopedRegistry(ObjectRegistry.class, owner);
		if (specificRegistry != null) {
			Object value = specificRegistry.findFirstOfType(clazz);
			if (value != null) {
				return (T) value;
			}
		}
		return getObject(clazz);

	}

	public void registerObject(Object obj) {
		log.debug(strings[8] + obj.getClass());
		findRegistry(ObjectRegistry.class).addItem(obj);
	}

	public void registerScopedObject(Object obj, Object owner) {
		log.debug(strings[18] + owner + strings[19] + obj.getClass());
		ObjectRegistry specificRegistry = findScopedRegistry(ObjectRegistry.class, owner);
		if (specificRegistry == null) {
			// Object registries are not created by findScopedRegistry, so the first scoped object
			// for an owner creates its registry here.
			specificRegistry = new ObjectRegistry(owner);
			registries.add(specificRegistry);
		}
		specificRegistry.addItem(obj);

	}

	public void unregisterObject(Object obj) {
		log.debug(strings[16] + obj.getClass());
		findRegistry(ObjectRegistry.class).removeByValue(obj);
	}

	public void unregisterScopedObject(Object obj, Object owner) {
		log.debug(strings[11] + owner + strings[12] + obj.getClass());
		ObjectRegistry specificRegistry = findScopedRegistry(ObjectRegistry.class, owner);
		if (specificRegistry != null) {
			specificRegistry.removeByValue(obj);
		}

	}

	public <T> T getApplicationService(Class<T> clazz) {
		return findRegistry(ApplicationRegistry.class).findFirstOfType(clazz);
	}

	public void registerApplication(Application application, String name, boolean autoStart) {
		log.debug(strings[5] + name + strings[6] + application.getClass());
		findRegistry(ApplicationRegistry.class).put(name, application);
		if (autoStart) {
			// The application is put into the registry before it is started by name, so the start
			// call runs after the name is registered.
			LifecycleManager.getInstance().startApplication(name);
		}
	}

	public void unregisterApplication(Application application) {
		log.debug(strings[22] + application.getClass());
		// Stopping comes before removal, so the application is stopped while it is still
		// registered.
		LifecycleManager.getInstance().stopApplication(application);
		findRegistry(ApplicationRegistry.class).removeByValue(application);

	}

	@SuppressWarnings("unchecked")
	public <T extends ItemRegistry> T findRegistry(Class<T> type) {
		// With resetCount non-zero, next() is called once before any hasNext() check, so an empty
		// registry list would throw NoSuchElementException instead of returning null.
		boolean skipCheck = resetCount != 0;
		Iterator<ItemRegistry> reg_iterator = registries.iterator();
		while (skipCheck || reg_iterator.hasNext()) {
			skipCheck = false;
			ItemRegistry current = reg_iterator.next();
			if (type.isInstance(current)) {
				// Only an unowned registry counts; scoped registries of the same type are skipped
				// even if they come first.
				if (current.isUnowned()) {
					return (T) current;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends ItemRegistry> T findScopedRegistry(Class<T> type, Object owner) {
		boolean skipCheck = resetCount != 0;
		// A null owner means the default scope, so the lookup goes to the unowned registry instead
		// of comparing owners.
		if (owner == null) {
			return findRegistry(type);
		}
		Iterator<ItemRegistry> reg_iterator = registries.iterator();
		while (skipCheck || reg_iterator.hasNext()) {
			skipCheck = false;
			ItemRegistry current = reg_iterator.next();
			if (type.isInstance(current)) {
				if (current.getOwner().equals(owner)) {
					return (T) current;
				}
			}
		}
		// No registry of this type has this owner: for ServiceRegistry a new one is created and
		// appended; for any other type the result is null.
		return createScopedRegistry(type, owner);
	}

	// only service registries are created on demand
	@SuppressWarnings("unchecked")
	private <T extends ItemRegistry> T createScopedRegistry(Class<T> type, Object owner) {
		ItemRegistry result = null;
		if (type.equals(ServiceRegistry.class)) {
			result = new ServiceRegistry(owner);
			registries.add(result);
		}
		return (T) result;
	}

	public <T> T lookup(String name) {
		// Attributes win over application properties; a stored null value counts as missing and
		// the search goes on to the applications.
		Object result = attributes.get(name);
		if (result == null) {
			result = findInApplications(ApplicationScope.MASTER, name);
		}
		if (result == null) {
			result = findInApplications(ApplicationScope.SECONDARY, name);
		}
		return (T) result;

	}

	public void setAttribute(String name, Object value) {
		log.trace(strings[9] + name + strings[10] + value);
		Object old_value = attributes.put(name, value);
		// Equal values send no event: setting "a" to 1 and then to 1 again notifies only once.
		// Replacing null, including null with null, always notifies.
		if (old_value == null || !old_value.equals(value)) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, name, old_value, value);
			Iterator<PropertyChangeListener> listener_iterator = listeners.iterator();
			while (listener_iterator.hasNext()) {
				listener_iterator.next().propertyChange(event);
			}
		}
	}

	public void removeAttribute(String name) {
		log.trace(strings[1] + name);
		Object old_value = attributes.remove(name);
		// Removing a missing name, or a name whose value was null, sends no event.
		if (old_value != null) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, name, old_value, null);
			Iterator<PropertyChangeListener> listener_iterator = listeners.iterator();
			while (listener_iterator.hasNext()) {
				listener_iterator.next().propertyChange(event);
			}
		}
	}

	public Map<String, Object> getAttributes() {
		// Read-only view that follows later changes to the attributes; it is not a copy.
		return Collections.unmodifiableMap(attributes);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		log.trace(strings[7] + listener);
		listeners.add(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		log.trace(strings[4] + listener);
		listeners.remove(listener);
	}

	public OptionParser getEnvironment() {
		return environment;
	}

	public String getRootPath() {
		if (rootPath == null) {
			try {
				// The nodes under the configured key are handed to PropertyLoader; after that
				// load, with resetCount non-zero, the field is returned as it stands, which may
				// still be null, and the system property is not read.
				List nodes = ConfigurationManager.getInstance().getConfiguration().parseFromProperties()
						.getNodes(strings[26]);
				if (nodes != null) {
					new PropertyLoader().load(nodes);
					if (resetCount != 0) {
						return rootPath;
					}
				}
				log.debug(strings[25]);
				// With no nodes, or with resetCount zero, the path comes from a system property;
				// any exception in the steps above falls back to another system property read.
				rootPath = System.getProperty(strings[23]);
			} catch (Exception e) {
				log.error(strings[27], e);
				rootPath = System.getProperty(strings[24]);
			}
		}
		return rootPath;
	}

	void setEnvironment(OptionParser env) {
		environment = env;
	}

	void setRootPath(String path) {
		rootPath = path;
	}

	protected Object findInApplications(ApplicationScope scope, String name) {
		// When resetCount is non-zero the loop does not stop at the first match, so the result is
		// the property of the last application visited, which may be null even if an earlier one
		// matched.
		boolean searchAll = resetCount != 0;
		Object result = null;
		ApplicationRegistry registry = findRegistry(ApplicationRegistry.class);
		for (Iterator<?> iterator = registry.getApplications(scope).iterator(); iterator.hasNext();) {
			Application application = (Application) iterator.next();
			result = application.getDescription().getProperty(name);
			if (result != null && !searchAll) {
				break;
			}
		}
		return result;
	}

	protected void initRegistries() {
		// A new list replaces any old one, so registries created for owners are dropped and only
		// these four unowned defaults remain.
		registries = new ArrayList<ItemRegistry>();
		registries.add(new ServiceRegistry());
		registries.add(new ObjectRegistry());
		registries.add(new ApplicationRegistry());
		registries.add(new OperationRegistry());
	}

	protected void resetSingleton() {
		// Same first-step-without-hasNext behavior as findRegistry when resetCount is non-zero.
		boolean skipCheck = resetCount != 0;
		rootPath = null;
		environment = null;
		attributes.clear();
		listeners.clear();
		Iterator<ItemRegistry> reg_iterator = registries.iterator();
		while (skipCheck || reg_iterator.hasNext()) {
			skipCheck = false;
			// Each registry is cleared before the list is emptied, so anything else still holding
			// a reference to an old registry also sees it empty.
			reg_iterator.next().clear();
		}
		registries.clear();
		initRegistries();
		log.trace(strings[0]);
		// resetCount grows only when NamedThread.mode is non-zero; once above zero it stays there,
		// because nothing here lowers it.
		if (NamedThread.mode != 0) {
			resetCount++;
		}
	}

	private static final String[] strings;

	// decodes the message and property key table
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			// Each character is XORed with a key that cycles through five values by position, so
			// position 7 gives 7 % 5 = 2 and uses 13. Position 10 starts the cycle over with 37.
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			while (index < chars.length) {
				int key;
				switch (index % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 105;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			// Each decoded entry is interned, so equal strings share one instance.
			strings[n] = new String(chars).intern();
		}
	}
}
