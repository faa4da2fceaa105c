/*
 * Stand-in for the outside widget library's info button
 * (com.nokia.widgets.infotip), which no registry serves: a small button that
 * shows its info tip below itself when pressed. Listeners added by callers run
 * before the tip is shown, so they can set its content.
 */
package com.nokia.widgets.infotip;

import com.nokia.widgets.icons.IconFactory;

import javax.swing.JButton;

public class InfoTipButton extends JButton {

	private static final long serialVersionUID = 1L;

	private final InfoTip infoTip;

	public InfoTipButton() {
		super(IconFactory.getBlankIcon());
		infoTip = new InfoTip(this, true);
		setBorderPainted(false);
		setContentAreaFilled(false);
		// the listeners added later are notified first
		addActionListener(e -> infoTip.show(this, 0, getHeight()));
	}

	public InfoTip getInfoTip() {
		return infoTip;
	}
}
