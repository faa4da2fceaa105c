package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Asks the mediators for a certificate chain.
 */
public class ChainRequestEvent extends EventObject {

	/**
	 * Carries no chain itself, only its source.
	 */
	public ChainRequestEvent(Object source) {
		super(source);
	}
}
