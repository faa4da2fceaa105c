package com.nokia.em.poseidon.gui.userauthentication;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing in the password field closes the validation balloons shown.
 */
class PasswordKeyListener extends KeyAdapter {

	final LoginPanel loginPanel;

	PasswordKeyListener(LoginPanel loginPanel) {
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
