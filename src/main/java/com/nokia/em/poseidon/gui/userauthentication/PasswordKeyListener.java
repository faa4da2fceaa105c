package com.nokia.em.poseidon.gui.userauthentication;

/**
 * Typing in the password field closes the validation balloons shown, as in the
 * user name field.
 */
class PasswordKeyListener extends UserNameKeyListener {

	PasswordKeyListener(LoginPanel loginPanel) {
		super(loginPanel);
	}
}
