/*
 * Stand-in for the outside widget library's highlight helpers
 * (com.nokia.widgets.util), which no registry serves.
 */
package com.nokia.widgets.util;

import java.awt.Color;

import javax.swing.UIManager;

public final class HighlightUtils {

	private HighlightUtils() {
	}

	/** The look and feel's text highlight colour, or yellow where it has none. */
	public static Color defaultColor() {
		Color color = UIManager.getColor("textHighlight");
		return color != null ? color : Color.YELLOW;
	}
}
