/*
 * Carries the username and password a listener is asked to send. Both are set once in the
 * constructor, and getPassword returns the same array that was passed in.
 */
package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Asks a user authentication listener to send the submitted credentials.
 */
public class SendRequestEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String username;

	private final char[] password;

	public SendRequestEvent(Object source, String username, char[] password) {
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
