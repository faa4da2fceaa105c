package com.nokia.em.poseidon.services.conninfo;

/**
 * The name the alarm view uses for {@link ConnectionEventFilter}.
 */
public class ConnectionStateFilter extends ConnectionEventFilter {

	/**
	 * Adds no behaviour; it accepts exactly what ConnectionEventFilter accepts for the same state.
	 */
	public ConnectionStateFilter(ConnectionState state) {
		super(state);
	}
}
