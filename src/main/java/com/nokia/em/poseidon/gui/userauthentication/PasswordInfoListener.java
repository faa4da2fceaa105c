/*
 * Fills the tip of the password info button with a localized message each time the button is
 * clicked. The message key depends on the panel's isSecureMode, which picks one of two keys. The
 * keys are restored once by decode when the class loads.
 */
package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.widgets.infotip.InfoTipButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordInfoListener implements ActionListener {

	final LoginPanel loginPanel;

	private final InfoTipButton infoButton;

	PasswordInfoListener(LoginPanel loginPanel, InfoTipButton infoButton) {
		this.loginPanel = loginPanel;
		this.infoButton = infoButton;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The mode is read on every click, so a runtime change takes effect at the next click.
		final boolean secureMode = loginPanel.isSecureMode();
		String key;
		if (secureMode) {
			key = lookupStrings[1];
		} else {
			key = lookupStrings[0];
		}
		infoButton.getInfoTip().setTipContent(loginPanel.messages.getString(key));
	}

	private static final String[] lookupStrings;

	static {
		String[] strings = new String[2];
		strings[0] = decode("");
		strings[1] = decode("");
		lookupStrings = strings;
	}

	/**
	 * Restores a string stored in masked form.
	 */
	private static String decode(String text) {
		// XORs each character with one of five fixed values chosen by its position modulo 5, then
		// interns the result.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 47;
				break;
			case 1:
				mask = 79;
				break;
			case 2:
				mask = 99;
				break;
			case 3:
				mask = 37;
				break;
			default:
				mask = 100;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
}
