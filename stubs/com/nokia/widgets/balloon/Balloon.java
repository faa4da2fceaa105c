/*
 * Stand-in for the outside widget library's balloon (com.nokia.widgets.balloon),
 * which no registry serves: a small closable internal frame with a header
 * and a message. It is never selected, so it leaves the keyboard focus where
 * it was.
 */
package com.nokia.widgets.balloon;

import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;

public class Balloon extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	public Balloon(String header, String message) {
		super(header, false, true);
		JLabel text = new JLabel(message);
		text.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		setContentPane(text);
		pack();
	}

	@Override
	public void setSelected(boolean selected) throws PropertyVetoException {
		if (!selected) {
			super.setSelected(false);
		}
	}
}
