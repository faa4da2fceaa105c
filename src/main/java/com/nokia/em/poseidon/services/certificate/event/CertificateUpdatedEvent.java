package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * A certificate of the key store was updated.
 */
public class CertificateUpdatedEvent extends EventObject {

	/**
	 * Holds only the source; no certificate travels with it.
	 */
	public CertificateUpdatedEvent(Object source) {
		super(source);
	}
}
