/*
 * Creates one shared instance on the first getInstance call. The lock makes sure that first calls
 * running at the same time still get a single instance.
 */
package com.nokia.em.poseidon.plugin.conf;

/**
 * Holds the program's configuration.
 */
public class ConfigurationManager {

	private static ConfigurationManager instance;

	/**
	 * Starts empty until parseFromProperties is called on it.
	 */
	private final Configuration configuration = new Configuration();

	protected ConfigurationManager() {
	}

	public static synchronized ConfigurationManager getInstance() {
		if (instance == null) {
			instance = new ConfigurationManager();
		}
		return instance;
	}

	public Configuration getConfiguration() {
		return configuration;
	}
}
