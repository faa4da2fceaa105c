package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Asks a user authentication listener for the credentials it holds.
 */
public class CredentialsRequestEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries nothing but its source. The answer comes back as a CredentialsStatusEvent.
	 */
	public CredentialsRequestEvent(Object source) {
		super(source);
	}
}
