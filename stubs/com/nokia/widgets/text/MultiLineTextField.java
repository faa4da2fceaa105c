/*
 * Stand-in for the outside widget library's multi-line text field
 * (com.nokia.widgets.text), which no registry serves: a text field whose
 * document keeps the line breaks typed or pasted into it.
 */
package com.nokia.widgets.text;

import javax.swing.JTextField;

public class MultiLineTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public MultiLineTextField() {
		getDocument().putProperty("filterNewlines", Boolean.FALSE);
	}
}
