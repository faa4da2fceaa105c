package com.nokia.em.poseidon.services.userauthentication.event;

import java.util.EventObject;

/**
 * Tells the handler the state of the engine: not available closes the
 * dialog, sending in progress resumes the elapsed time.
 */
public class StatusNotificationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Reuses StatusEvent.Status, so a StatusEvent's status can be passed on unchanged.
	 */
	private final StatusEvent.Status status;

	public StatusNotificationEvent(Object source, StatusEvent.Status status) {
		super(source);
		this.status = status;
	}

	public StatusEvent.Status getStatus() {
		return status;
	}
}
