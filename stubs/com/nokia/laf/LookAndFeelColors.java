/*
 * Stand-in for the outside widget library's look-and-feel colours
 * (com.nokia.laf), which no registry serves: colours and the default font
 * taken from the installed Swing look and feel.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

public final class LookAndFeelColors {

	public static final Font DEFAULT_FONT = font("Label.font");

	public static final Color TABLE_BACKGROUND = color("Table.background", Color.WHITE);

	public static final Color SHADOW = color("controlShadow", Color.GRAY);

	public static final Color HIGHLIGHT = color("controlHighlight", Color.WHITE);

	/** Background of a field that needs the user's attention. */
	public static final Color FIELD_HIGHLIGHT = new Color(255, 250, 205);

	private LookAndFeelColors() {
	}

	public static Color getPanelBackground() {
		return color("Panel.background", new Color(238, 238, 238));
	}

	public static Color color(String key, Color fallback) {
		Color color = UIManager.getColor(key);
		return color != null ? color : fallback;
	}

	static Font font(String key) {
		Font font = UIManager.getFont(key);
		return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
	}
}
