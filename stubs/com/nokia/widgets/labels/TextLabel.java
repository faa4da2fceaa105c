/*
 * Stand-in for the outside widget library's text label
 * (com.nokia.widgets.labels), which no registry serves: a label of running
 * text in the plain label style.
 */
package com.nokia.widgets.labels;

import com.nokia.widgets.LabelTypes;

public class TextLabel extends Label {

	private static final long serialVersionUID = 1L;

	public TextLabel(String text) {
		super(text);
		setLabelType(LabelTypes.DEFAULT);
	}
}
