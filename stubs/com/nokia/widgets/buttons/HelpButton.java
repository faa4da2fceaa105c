/*
 * Stand-in for the outside widget library's help button
 * (com.nokia.widgets.buttons), which no registry serves: a JButton with the
 * help icon; its owner adds what it does.
 */
package com.nokia.widgets.buttons;

import javax.swing.JButton;

import com.nokia.widgets.icons.IconFactory;

public class HelpButton extends JButton {

	private static final long serialVersionUID = 1L;

	public HelpButton() {
		super(IconFactory.getHelpIcon());
	}
}
