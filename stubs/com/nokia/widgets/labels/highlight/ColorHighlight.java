/*
 * Stand-in for the outside widget library's text highlight
 * (com.nokia.widgets.labels.highlight), which no registry serves: the
 * background colour a stretch of text is marked with.
 */
package com.nokia.widgets.labels.highlight;

import java.awt.Color;

import javax.swing.UIManager;

public class ColorHighlight {

	private final Color color;

	public ColorHighlight() {
		this(UIManager.getColor("TextField.selectionBackground"));
	}

	public ColorHighlight(Color color) {
		this.color = color != null ? color : Color.YELLOW;
	}
}
