/*
 * Stand-in for the outside widget library (com.nokia.widgets.text), which no
 * registry serves: what the library's text fields share. Document listeners
 * added through the field follow it when it gets a new document, and a
 * mandatory field that is empty shows a mark in its corner.
 */
package com.nokia.widgets.text;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

final class FieldSupport {

	private static final int MARK_SIZE = 5;

	private static final Color MARK_COLOR = new Color(204, 0, 0);

	private final JTextComponent field;

	private final List<DocumentListener> listeners = new ArrayList<DocumentListener>();

	private boolean mandatoryEntry;

	FieldSupport(JTextComponent field) {
		this.field = field;
		field.addPropertyChangeListener("document", event -> {
			Document oldDocument = (Document) event.getOldValue();
			Document newDocument = (Document) event.getNewValue();
			for (DocumentListener listener : listeners) {
				if (oldDocument != null) {
					oldDocument.removeDocumentListener(listener);
				}
				if (newDocument != null) {
					newDocument.addDocumentListener(listener);
				}
			}
			field.repaint();
		});
	}

	void addDocumentListener(DocumentListener listener) {
		listeners.add(listener);
		field.getDocument().addDocumentListener(listener);
	}

	void setMandatoryEntry(boolean mandatory) {
		mandatoryEntry = mandatory;
		field.repaint();
	}

	boolean isEmpty() {
		return field.getDocument().getLength() == 0;
	}

	void signalInvalidInput() {
		UIManager.getLookAndFeel().provideErrorFeedback(field);
	}

	void paintMark(Graphics g) {
		if (mandatoryEntry && isEmpty() && field.isEnabled()) {
			g.setColor(MARK_COLOR);
			g.fillPolygon(new int[] { 0, MARK_SIZE, 0 }, new int[] { 0, 0, MARK_SIZE }, 3);
		}
	}
}
