/*
 * Carries earlier credentials, a status and a hint, so a receiver can refill the credentials form
 * and submit it again; every field is final and set once in the constructor.
 */
package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Refills the credentials form with earlier credentials and submits them
 * again.
 */
public class ReplayAuthEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Uses AuthenticationStatusEvent's status values, unlike CredentialsStatusEvent, which uses
	 * StatusEvent's.
	 */
	private final AuthenticationStatusEvent.Status status;

	private final String username;

	/**
	 * The array is held as passed and returned as is, so overwriting it affects every holder.
	 */
	private final char[] password;

	private final String hint;

	public ReplayAuthEvent(Object source, AuthenticationStatusEvent.Status status, String username,
			char[] password, String hint) {
		super(source);
		this.status = status;
		this.username = username;
		this.password = password;
		this.hint = hint;
	}

	public AuthenticationStatusEvent.Status getStatus() {
		return status;
	}

	public String getUsername() {
		return username;
	}

	public char[] getPassword() {
		return password;
	}

	public String getHint() {
		return hint;
	}
}
