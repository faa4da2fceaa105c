package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * The sending status as shown by the credentials form, with a message.
 */
public class AuthenticationStatusEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Sending and availability states.
	 */
	public enum Status {
		/**
		 * The same constants as StatusEvent.Status and UserAuthenticationEvent.State, but a
		 * separate type. Values of one cannot be passed as another.
		 */
		SENDING_IN_PROGRESS, SENDING_FAILED, SENDING_FINISHED, SENDING_NOT_SUPPORTED, NOT_AVAILABLE, AVAILABLE
	}

	private final Status status;

	private final String message;

	public AuthenticationStatusEvent(Object source, Status status, String message) {
		super(source);
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
