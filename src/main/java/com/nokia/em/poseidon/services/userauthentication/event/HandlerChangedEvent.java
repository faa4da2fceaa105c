package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Tells a user authentication listener that it answers to another handler from now on.
 */
public class HandlerChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized event reads back with a null handler.
	 */
	private final transient AuthenticationEventHandler handler;

	public HandlerChangedEvent(Object source, AuthenticationEventHandler handler) {
		super(source);
		this.handler = handler;
	}

	public AuthenticationEventHandler getHandler() {
		return handler;
	}
}
