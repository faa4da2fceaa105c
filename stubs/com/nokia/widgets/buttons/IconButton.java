/*
 * Stand-in for the outside widget library's icon button
 * (com.nokia.widgets.buttons), which no registry serves: a JButton
 * showing an icon with a narrow margin.
 */
package com.nokia.widgets.buttons;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

public class IconButton extends JButton {

	private static final long serialVersionUID = 1L;

	public IconButton() {
		this(null);
	}

	public IconButton(Icon icon) {
		super(icon);
		setMargin(new Insets(2, 2, 2, 2));
	}
}
