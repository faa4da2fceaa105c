package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Tells the mediators that the trust of a certificate changed.
 */
public class TrustChangedEvent extends EventObject {

	/**
	 * The source must not be null; EventObject throws IllegalArgumentException otherwise.
	 */
	public TrustChangedEvent(Object source) {
		super(source);
	}
}
