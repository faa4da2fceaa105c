package com.nokia.em.poseidon.services.userauthentication.event;

/**
 * Tells the user authentication dialog that a sending is going on.
 */
public class SendingEvent extends UserAuthenticationEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * The state is one of UserAuthenticationEvent.State.
	 */
	public SendingEvent(Object source, State state) {
		super(source, state);
	}
}
