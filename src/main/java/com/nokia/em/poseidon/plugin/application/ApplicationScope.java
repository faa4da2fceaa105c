package com.nokia.em.poseidon.plugin.application;

/**
 * The scope of a registered application: the first one registered is the master.
 */
public enum ApplicationScope {
	/**
	 * Assigned once per application; a secondary never becomes master.
	 */
	MASTER, SECONDARY
}
