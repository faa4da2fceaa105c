package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Sent to the authentication engine when a view has been attached to the handler.
 */
public class ViewAttachedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries nothing but its source.
	 */
	public ViewAttachedEvent(Object source) {
		super(source);
	}
}
