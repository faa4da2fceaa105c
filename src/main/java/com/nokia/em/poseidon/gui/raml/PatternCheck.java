package com.nokia.em.poseidon.gui.raml;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * The editor of the message column: a read-only text field, so that the message can be
 * selected and copied.
 */
class PatternCheck extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;

	PatternCheck() {
		super(new JTextField());
		((JTextField) getComponent()).setEditable(false);
		// One click starts the editor, so the text can be selected at once.
		setClickCountToStart(1);
	}
}
