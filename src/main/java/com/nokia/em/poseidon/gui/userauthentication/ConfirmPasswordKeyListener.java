package com.nokia.em.poseidon.gui.userauthentication;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing in the password confirmation field closes the validation balloons shown.
 */
class ConfirmPasswordKeyListener extends KeyAdapter {

	final LoginPanel loginPanel;

	ConfirmPasswordKeyListener(LoginPanel loginPanel) {
		this.loginPanel = loginPanel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		loginPanel.messageFactory.hideMessages();
	}
}
