package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * The source of validation requests is gone; its pending requests are dropped.
 */
public class SourceRemovedEvent extends EventObject {

	/**
	 * EventObject throws IllegalArgumentException when the source is null.
	 */
	public SourceRemovedEvent(Object source) {
		super(source);
	}
}
