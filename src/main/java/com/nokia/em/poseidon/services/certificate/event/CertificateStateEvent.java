package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * The state of a certificate changed.
 */
public class CertificateStateEvent extends EventObject {

	/**
	 * Carries no state value, only its source.
	 */
	public CertificateStateEvent(Object source) {
		super(source);
	}
}
