package com.nokia.em.poseidon.services.conninfo;

import com.nokia.em.poseidon.plugin.service.Service;

/**
 * Tells about the connections to managed devices.
 */
public interface ConnectionInfoService extends Service {

	/**
	 * @return the latest connection event the filter accepts, or null
	 */
	ConnectionEvent getLatestConnectionEvent(ConnectionEventFilter filter);
}
