package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Tells the mediators about the status of the service.
 */
public class StatusEvent extends EventObject {

	/**
	 * A null source makes EventObject throw IllegalArgumentException.
	 */
	public StatusEvent(Object source) {
		super(source);
	}
}
