package com.nokia.em.poseidon.services.conninfo;

import java.util.EventObject;

/**
 * A change in the connection to a managed device.
 */
public class ConnectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final ConnectionState state;
	private final String connectionName;
	private final String managerName;
	private final String description;

	/**
	 * The fields are final and set only here. A null state or name is kept as given, but a null
	 * source makes EventObject throw IllegalArgumentException.
	 */
	public ConnectionEvent(Object source, ConnectionState state, String connectionName, String managerName,
			String description) {
		super(source);
		this.state = state;
		this.connectionName = connectionName;
		this.managerName = managerName;
		this.description = description;
	}

	public ConnectionState getState() {
		return state;
	}

	/**
	 * @return the name of the connected device
	 */
	public String getConnectionName() {
		return connectionName;
	}

	/**
	 * @return the name of the manager the device is connected through
	 */
	public String getManagerName() {
		return managerName;
	}

	/**
	 * @return a one-line description of the connection
	 */
	public String getDescription() {
		return description;
	}
}
