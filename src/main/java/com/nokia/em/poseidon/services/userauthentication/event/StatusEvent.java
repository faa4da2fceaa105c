package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * The sending status reported by a user authentication listener, and passed
 * on by the engine to the handler, which runs its timers from it.
 */
public class StatusEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Sending and availability states.
	 */
	public enum Status {
		/**
		 * A separate type from the other status enums, even though the constants match. Values
		 * cannot be passed across types.
		 */
		SENDING_IN_PROGRESS, SENDING_FAILED, SENDING_FINISHED, SENDING_NOT_SUPPORTED, NOT_AVAILABLE, AVAILABLE
	}

	private final Status status;

	public StatusEvent(Object source, Status status) {
		super(source);
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}
}
