/*
 * Stand-in for the outside widget library's text field (com.nokia.widgets.text),
 * which no registry serves: a JTextField that can be marked mandatory.
 */
package com.nokia.widgets.text;

import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class TextField extends JTextField implements InputField {

	private static final long serialVersionUID = 1L;

	private final FieldSupport support = new FieldSupport(this);

	public TextField() {
	}

	public TextField(int columns) {
		super(columns);
	}

	/** Adds a listener to the field's document, also after the document is replaced. */
	public void addDocumentListener(DocumentListener listener) {
		support.addDocumentListener(listener);
	}

	public void setMandatoryEntry(boolean mandatory) {
		support.setMandatoryEntry(mandatory);
	}

	public boolean isEmpty() {
		return support.isEmpty();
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
