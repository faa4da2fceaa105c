package com.nokia.em.poseidon.services.userauthentication;

import java.util.EventObject;

/**
 * The handler side of the user authentication: receives the events of the
 * authentication engine and closes the dialog.
 */
public interface UserAuthenticationService {

	/**
	 * Processes an event sent by the authentication engine.
	 */
	void processEvent(EventObject event);

	/**
	 * Closes the user authentication dialog.
	 */
	void close();
}
