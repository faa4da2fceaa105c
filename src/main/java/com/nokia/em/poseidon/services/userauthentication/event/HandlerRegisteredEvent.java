package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Tells a user authentication listener the handler to which it answers.
 */
public class HandlerRegisteredEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized event reads back with a null handler.
	 */
	private final transient AuthenticationEventHandler handler;

	public HandlerRegisteredEvent(Object source, AuthenticationEventHandler handler) {
		super(source);
		this.handler = handler;
	}

	public AuthenticationEventHandler getHandler() {
		return handler;
	}
}
