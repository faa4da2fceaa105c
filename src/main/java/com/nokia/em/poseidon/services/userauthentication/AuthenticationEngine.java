package com.nokia.em.poseidon.services.userauthentication;

import java.util.EventObject;

/**
 * The sign-in engine behind the user authentication dialog. The handler of
 * the dialog finds it as a service and sends it the events of the dialog
 * (initialisation, view attached, submitted credentials, reset).
 */
public interface AuthenticationEngine {

	/**
	 * Processes an event sent by the user authentication handler.
	 */
	void processEvent(EventObject event);
}
