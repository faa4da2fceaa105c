package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Tells the mediators about an error.
 */
public class ErrorEvent extends EventObject {

	/**
	 * Carries no error details, only its source.
	 */
	public ErrorEvent(Object source) {
		super(source);
	}
}
