/*
 * Carries a listener's answer to a credentials request: a StatusEvent status plus the username and
 * password it holds. The password array is stored and returned as passed, so the sender and every
 * reader share one array.
 */
package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * The answer of a user authentication listener to a credentials request.
 */
public class CredentialsStatusEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final StatusEvent.Status status;

	private final String username;

	private final char[] password;

	public CredentialsStatusEvent(Object source, StatusEvent.Status status, String username, char[] password) {
		super(source);
		this.status = status;
		this.username = username;
		this.password = password;
	}

	public StatusEvent.Status getStatus() {
		return status;
	}

	public String getUsername() {
		return username;
	}

	public char[] getPassword() {
		return password;
	}
}
