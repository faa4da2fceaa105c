package com.nokia.em.poseidon.services.conninfo;

/**
 * State of the connection to a managed device.
 */
public enum ConnectionState {
	/**
	 * The only state, so a filter on it accepts every event whose state is set.
	 */
	CONNECTED
}
