package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Receives the answers of a user authentication listener (credentials and
 * sending status).
 */
public interface AuthenticationEventHandler {

	/**
	 * Processes an event sent by a user authentication listener.
	 */
	void processEvent(EventObject event);
}
