package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * The set of mediators of the certificate service changed.
 */
public class ServiceStateEvent extends EventObject {

	/**
	 * Holds only its source; the mediators themselves are not attached.
	 */
	public ServiceStateEvent(Object source) {
		super(source);
	}
}
