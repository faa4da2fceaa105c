package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * An event that the handler passes back to the authentication engine.
 */
public class ForwardEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries nothing but its source.
	 */
	public ForwardEvent(Object source) {
		super(source);
	}
}
