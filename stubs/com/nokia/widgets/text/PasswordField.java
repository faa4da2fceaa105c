/*
 * Stand-in for the outside widget library's password field
 * (com.nokia.widgets.text), which no registry serves: a JPasswordField that
 * can be marked mandatory.
 */
package com.nokia.widgets.text;

import java.awt.Graphics;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentListener;

public class PasswordField extends JPasswordField implements InputField {

	private static final long serialVersionUID = 1L;

	private final FieldSupport support = new FieldSupport(this);

	public PasswordField() {
	}

	public PasswordField(int columns) {
		super(columns);
	}

	/** Adds a listener to the field's document, also after the document is replaced. */
	public void addDocumentListener(DocumentListener listener) {
		support.addDocumentListener(listener);
	}

	public void setMandatoryEntry(boolean mandatory) {
		support.setMandatoryEntry(mandatory);
	}

	@Override
	public void signalInvalidInput() {
		support.signalInvalidInput();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		support.paintMark(g);
	}
}
