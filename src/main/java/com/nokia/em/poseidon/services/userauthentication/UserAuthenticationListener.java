package com.nokia.em.poseidon.services.userauthentication;

import java.util.EventObject;

/**
 * The far side of the authentication engine, registered as a runtime object:
 * it is told the engine's handler, asked for credentials and asked to send
 * them, and answers through the handler.
 */
public interface UserAuthenticationListener {

	/**
	 * Processes an event sent by the authentication engine.
	 */
	void processEvent(EventObject event);
}
