/*
 * Stand-in for the outside widget library's highlight helpers
 * (com.nokia.widgets.util), which no registry serves.
 */
package com.nokia.widgets.util;

import com.nokia.laf.LookAndFeelColors;

import java.awt.Color;


public final class HighlightUtils {

	private HighlightUtils() {
	}

	/** The look and feel's text highlight colour, or yellow where it has none. */
	public static Color defaultColor() {
		return LookAndFeelColors.color("textHighlight", Color.YELLOW);
	}
}
