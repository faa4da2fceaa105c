/*
 * Immutable event carrying one password hint string from its source to the credentials form; the
 * constructor accepts any value, null included.
 */
package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Gives the credentials form a password hint.
 */
public class HintEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String hint;

	public HintEvent(Object source, String hint) {
		super(source);
		this.hint = hint;
	}

	public String getHint() {
		return hint;
	}
}
