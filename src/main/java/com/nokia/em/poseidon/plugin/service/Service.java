package com.nokia.em.poseidon.plugin.service;

/**
 * A service of the runtime: registered in the {@link ServiceRegistry} and
 * started and stopped by the program's start.
 */
public interface Service {

	/**
	 * No checked exceptions, so failures can only surface as runtime exceptions.
	 */
	void start();

	void stop();
}
