package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * A certificate was removed from the key store.
 */
public class CertificateRemovedEvent extends EventObject {

	/**
	 * Carries nothing beyond its source object.
	 */
	public CertificateRemovedEvent(Object source) {
		super(source);
	}
}
