package com.nokia.em.poseidon.services.userauthentication.event;

import com.nokia.em.poseidon.services.userauthentication.UserAuthenticationService;

import java.util.EventObject;

/**
 * Sent by the handler to the authentication engine when the dialog closes.
 */
public class ResetEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized event reads back with a null handler.
	 */
	private final transient UserAuthenticationService handler;

	public ResetEvent(Object source, UserAuthenticationService handler) {
		super(source);
		this.handler = handler;
	}

	public UserAuthenticationService getHandler() {
		return handler;
	}
}
