package com.nokia.em.poseidon.plugin.application;

/**
 * An application run by the {@link com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager}:
 * started with initialize, startUp and ready, stopped with exit and shutDown.
 */
public interface Application {

	/**
	 * Read by ApplicationRegistry.getPlugins for each registered entry.
	 */
	PluginInfo getDescription();

	void initialize();

	void startUp();

	void ready();

	void exit();

	void shutDown();
}
