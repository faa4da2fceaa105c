/*
 * Stand-in for the outside widget library's colour helper
 * (com.nokia.laf.util), which no registry serves: reads a colour from text
 * ("#rrggbb", "0xrrggbb" or a look-and-feel colour key); text that names no
 * colour gives the look and feel's foreground colour.
 */
package com.nokia.laf.util;

import com.nokia.laf.LookAndFeelColors;

import java.awt.Color;

import javax.swing.UIManager;

public final class ColorUtils {

	private ColorUtils() {
	}

	/** The colour the text spells out in hex, else the default colour. */
	public static Color parseColor(String text) {
		if (text != null) {
			try {
				return Color.decode(text.trim());
			} catch (NumberFormatException e) {
				// not a number: fall through to the default
			}
		}
		return defaultColor();
	}

	/** The look-and-feel colour of that key, else the colour the text spells out. */
	public static Color getColor(String name) {
		Color color = name != null ? UIManager.getColor(name) : null;
		return color != null ? color : parseColor(name);
	}

	private static Color defaultColor() {
		return LookAndFeelColors.color("Label.foreground", Color.BLACK);
	}
}
