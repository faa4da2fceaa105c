/*
 * Fills the tip of the user name info button with a localized message from the panel's bundle each
 * time the button is clicked. The single key is restored once by decode when the class loads.
 */
package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.widgets.infotip.InfoTipButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserNameInfoListener implements ActionListener {

	final LoginPanel loginPanel;

	private final InfoTipButton infoButton;

	UserNameInfoListener(LoginPanel loginPanel, InfoTipButton infoButton) {
		this.loginPanel = loginPanel;
		this.infoButton = infoButton;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		infoButton.getInfoTip().setTipContent(
				loginPanel.messages.getString(lookupText));
	}

	private static final String lookupText;

	static {
		lookupText = decode("");
	}

	/**
	 * Restores a string stored in masked form.
	 */
	private static String decode(String text) {
		// XORs each character with one of five fixed values picked by position modulo 5, so a
		// second pass restores the input; the result is interned.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 51;
				break;
			case 1:
				mask = 58;
				break;
			case 2:
				mask = 29;
				break;
			case 3:
				mask = 60;
				break;
			default:
				mask = 26;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
}
