package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Gives the mediators the result for a certificate chain.
 */
public class ChainResultEvent extends EventObject {

	/**
	 * Carries no chain or result itself, only its source.
	 */
	public ChainResultEvent(Object source) {
		super(source);
	}
}
