package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * A message for the user, with a type, a title and a text.
 */
public class MessageEvent extends EventObject {

	private int type;
	private String title;
	private String message;
	/**
	 * Stays null unless setCause is called, since the constructor never sets it.
	 */
	private Exception cause;

	public MessageEvent(Object source, int type, String title, String message) {
		super(source);
		this.type = type;
		this.title = title;
		this.message = message;
	}

	public void setCause(Exception cause) {
		this.cause = cause;
	}
}
