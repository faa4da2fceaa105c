package com.nokia.em.poseidon.gui.userauthentication;

/**
 * Typing in the password confirmation field closes the validation balloons shown, as in the
 * user name field.
 */
class ConfirmPasswordKeyListener extends UserNameKeyListener {

	/**
	 * All behaviour is inherited, and keyTyped is not overridden.
	 */
	ConfirmPasswordKeyListener(LoginPanel loginPanel) {
		super(loginPanel);
	}
}
