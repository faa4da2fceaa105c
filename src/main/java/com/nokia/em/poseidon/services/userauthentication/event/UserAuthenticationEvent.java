package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * The sending state as shown by the user authentication dialog.
 */
public class UserAuthenticationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Sending and availability states.
	 */
	public enum State {
		/**
		 * A separate type from the other status enums, even though the constants match.
		 */
		SENDING_IN_PROGRESS, SENDING_FAILED, SENDING_FINISHED, SENDING_NOT_SUPPORTED, NOT_AVAILABLE, AVAILABLE
	}

	private final State state;

	public UserAuthenticationEvent(Object source, State state) {
		super(source);
		this.state = state;
	}

	public State getState() {
		return state;
	}
}
