package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Tells the mediators that a validation waits for a decision.
 */
public class ValidationPendingEvent extends EventObject {

	/**
	 * A null source makes EventObject throw IllegalArgumentException.
	 */
	public ValidationPendingEvent(Object source) {
		super(source);
	}
}
