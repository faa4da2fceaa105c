/*
 * Stand-in for the outside widget library's integer spinner
 * (com.nokia.widgets.spinner), which no registry serves.
 */
package com.nokia.widgets.spinner;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

public class IntegerSpinner extends JSpinner {

	private static final long serialVersionUID = 1L;

	public IntegerSpinner(IntegerSpinnerModel model) {
		super(model);
	}

	/**
	 * A mandatory spinner never keeps an empty or unparsable entry: on losing
	 * the focus it commits a valid edit or goes back to the last value.
	 * Otherwise the edit stays as typed until it is committed.
	 */
	public void setMandatoryEntry(boolean mandatory) {
		if (getEditor() instanceof DefaultEditor) {
			((DefaultEditor) getEditor()).getTextField().setFocusLostBehavior(
					mandatory ? JFormattedTextField.COMMIT_OR_REVERT : JFormattedTextField.PERSIST);
		}
	}
}
