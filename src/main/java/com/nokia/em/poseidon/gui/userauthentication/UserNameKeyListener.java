package com.nokia.em.poseidon.gui.userauthentication;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing in the user name field closes the validation balloons shown.
 */
class UserNameKeyListener extends KeyAdapter {

	final LoginPanel loginPanel;

	UserNameKeyListener(LoginPanel loginPanel) {
		this.loginPanel = loginPanel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		// Any typed character closes every balloon shown, not just the one of this field.
		loginPanel.messageFactory.hideMessages();
	}
}
