package com.nokia.em.poseidon.gui.userauthentication;

import java.awt.Component;
import java.util.EventObject;

/**
 * The view side of the user authentication, driven by the
 * {@link UserAuthenticationHandler}: the credentials form and the dialog that
 * holds it.
 */
public interface AuthenticationView {

	/**
	 * Sets the factory of the validation and status messages.
	 */
	void setMessageFactory(MessageFactory factory);

	/**
	 * Processes an event of the authentication engine.
	 */
	void processEvent(EventObject event);

	/**
	 * Returns false while a sending goes on that the user does not want to
	 * cancel.
	 */
	boolean isBusy();

	/**
	 * Returns true if the entered credentials pass the form's rules.
	 */
	boolean isInputValid();

	/**
	 * Sets the state of the progress view.
	 */
	void setState(int state);

	/**
	 * Returns true if the view may be closed.
	 */
	default boolean canClose() {
		return true;
	}

	/**
	 * Shows the time elapsed in the sending, in seconds.
	 */
	default void updateRemaining(int seconds) {
	}

	/**
	 * Tells the view the seconds elapsed in the sending.
	 */
	default void setElapsedSeconds(int seconds) {
		// Forwards to updateRemaining, so a view need only override that one method to show the
		// seconds.
		updateRemaining(seconds);
	}

	/**
	 * Returns true while the view is shown, or can be shown again.
	 */
	default boolean isDialogOpen() {
		// A view that is not a Component always counts as open. A Component counts as open while
		// it is displayable, that is, until it is disposed.
		return !(this instanceof Component) || ((Component) this).isDisplayable();
	}

	/**
	 * Returns true if the view may be closed on the inactivity timeout.
	 */
	default boolean canAutoSend() {
		return true;
	}
}
