/*
 * Stand-in for the connection information host (the link to a managed
 * network element), which this machine lacks: it answers with one device,
 * this machine itself, connected since the service started. It opens no
 * connection.
 */
package com.nokia.em.poseidon.services.conninfo;

import java.net.InetAddress;

public class LocalConnectionInfoService implements ConnectionInfoService {

	private ConnectionEvent latestEvent;

	@Override
	public void start() {
		String device = InetAddress.getLoopbackAddress().getHostName();
		latestEvent = new ConnectionEvent(this, ConnectionState.CONNECTED, device, System.getProperty("user.name"), device);
	}

	@Override
	public void stop() {
		latestEvent = null;
	}

	@Override
	public ConnectionEvent getLatestConnectionEvent(ConnectionEventFilter filter) {
		ConnectionEvent event = latestEvent;
		return (event != null && filter.accept(event)) ? event : null;
	}
}
