/*
 * Carries only its source, which the EventObject superclass rejects when null.
 */
package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * The key store changed.
 */
public class KeyStoreChangedEvent extends EventObject {

	public KeyStoreChangedEvent(Object source) {
		super(source);
	}
}
