package com.nokia.em.poseidon.services.userauthentication.event;

import com.nokia.em.poseidon.services.userauthentication.UserAuthenticationService;

import java.util.EventObject;

/**
 * Sent by the handler to the authentication engine to register itself as the receiver of the engine's events.
 */
public class InitEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized event reads back with a null handler. The engine sends its events
	 * to this handler.
	 */
	private final transient UserAuthenticationService handler;

	public InitEvent(Object source, UserAuthenticationService handler) {
		super(source);
		this.handler = handler;
	}

	public UserAuthenticationService getHandler() {
		return handler;
	}
}
