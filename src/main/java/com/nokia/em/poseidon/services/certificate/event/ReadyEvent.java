package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * The certificate service is ready.
 */
public class ReadyEvent extends EventObject {

	/**
	 * Carries nothing but its source.
	 */
	public ReadyEvent(Object source) {
		super(source);
	}
}
