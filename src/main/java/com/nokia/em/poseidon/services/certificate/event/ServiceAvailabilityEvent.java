package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Tells the listeners whether the certificate service can validate chains.
 */
public class ServiceAvailabilityEvent extends EventObject {

	/**
	 * Two states only; there is no partial availability.
	 */
	public enum Availability {
		AVAILABLE, NOT_AVAILABLE
	}

	private Availability availability;

	public ServiceAvailabilityEvent(Object source, Availability availability) {
		super(source);
		this.availability = availability;
	}
}
