package com.nokia.em.poseidon.gui.userauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Submit button of the credentials form: checks the credentials and, if they
 * pass, sends them through the handler to the authentication engine.
 */
class SubmitActionListener implements ActionListener {

	final LoginPanel loginPanel;

	SubmitActionListener(LoginPanel loginPanel) {
		this.loginPanel = loginPanel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The credentials go out only when submit() returns true. The controller must be a
		// UserAuthenticationHandler, or the cast throws ClassCastException.
		if (loginPanel.submit()) {
			((UserAuthenticationHandler) loginPanel.getController()).submitCredentials(
					loginPanel.getUsernameField().getText(), loginPanel.getPasswordField().getPassword());
		}
	}
}
