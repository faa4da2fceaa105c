/*
 * Carries the username and password submitted in the form to the engine. The password stays a char
 * array, held and returned as passed, so overwriting it is seen by both sides.
 */
package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Carries the credentials submitted in the form to the authentication engine.
 */
public class SubmitCredentialsEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String username;

	private final char[] password;

	public SubmitCredentialsEvent(Object source, String username, char[] password) {
		super(source);
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public char[] getPassword() {
		return password;
	}
}
