package com.nokia.em.poseidon.gui.userauthentication;

import javax.swing.JComponent;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Clears the error marks of the form when the validation balloon of a field
 * closes, so that the submit button follows the fields again.
 */
class BalloonCloseListener extends InternalFrameAdapter {

	final LoginPanel loginPanel;

	private final JComponent component;

	BalloonCloseListener(LoginPanel loginPanel, JComponent component) {
		this.loginPanel = loginPanel;
		this.component = component;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
		// Flags are cleared first so the submit state is worked out without the old error marks.
		loginPanel.clearFieldFlags();
		loginPanel.updateSubmitState();
		// Repaints the field so its error mark disappears at once.
		component.repaint();
	}
}
