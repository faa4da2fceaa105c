package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Asks the mediators for a validation.
 */
public class ValidationEvent extends EventObject {

	/**
	 * EventObject rejects a null source with IllegalArgumentException.
	 */
	public ValidationEvent(Object source) {
		super(source);
	}
}
