/*
 * Stand-in for the outside widget library's wrapping text area
 * (com.nokia.widgets.labels), which no registry serves: a read-only
 * JTextArea that wraps its lines and looks like a label.
 */
package com.nokia.widgets.labels;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class WrappingTextArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	public WrappingTextArea() {
		setEditable(false);
		setFocusable(false);
		setLineWrap(true);
		setFont(UIManager.getFont("Label.font"));
		setBackground(UIManager.getColor("Panel.background"));
		setForeground(UIManager.getColor("Label.foreground"));
	}
}
