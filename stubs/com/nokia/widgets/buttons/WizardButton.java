/*
 * Stand-in for the outside widget library's wizard button
 * (com.nokia.widgets.buttons), which no registry serves: a JButton that can
 * be made the default button of the window it is shown in.
 */
package com.nokia.widgets.buttons;

import javax.swing.JButton;
import javax.swing.JRootPane;

public class WizardButton extends JButton {

	private static final long serialVersionUID = 1L;

	private boolean defaultButton;

	public void setDefaultButton(boolean defaultButton) {
		this.defaultButton = defaultButton;
		applyDefault();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		applyDefault();
	}

	private void applyDefault() {
		JRootPane rootPane = getRootPane();
		if (rootPane == null) {
			return;
		}
		if (defaultButton) {
			rootPane.setDefaultButton(this);
		} else if (rootPane.getDefaultButton() == this) {
			rootPane.setDefaultButton(null);
		}
	}
}
