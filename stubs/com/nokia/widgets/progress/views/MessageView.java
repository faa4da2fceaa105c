/*
 * Stand-in for the outside widget library's message view
 * (com.nokia.widgets.progress.views): a message shown in place of a
 * progress view's status.
 */
package com.nokia.widgets.progress.views;

import javax.swing.JLabel;

public class MessageView extends JLabel {

	private static final long serialVersionUID = 1L;

	public MessageView(String message) {
		super(message);
	}
}
