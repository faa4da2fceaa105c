package com.nokia.em.poseidon.services.conninfo;

/**
 * Selects the connection events of one state.
 */
public class ConnectionEventFilter {

	private final ConnectionState state;

	public ConnectionEventFilter(ConnectionState state) {
		this.state = state;
	}

	public boolean accept(ConnectionEvent event) {
		// Enum identity compare; a null filter state matches only events with a null state.
		return event.getState() == state;
	}
}
