/*
 * Stand-in for the outside widget library's theme manager (com.nokia.laf),
 * which no registry serves: the current Metal theme, its colours, the user
 * text font and the screen scale; listeners hear look-and-feel changes.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

public final class ThemeManager {

	private static final int BASE_RESOLUTION = 96;

	private ThemeManager() {
	}

	public static MetalTheme getCurrentTheme() {
		return MetalLookAndFeel.getCurrentTheme();
	}

	public static Color getWhite() {
		return MetalLookAndFeel.getWhite();
	}

	public static Color getControlInfo() {
		return MetalLookAndFeel.getControlInfo();
	}

	public static Color getFocusColor() {
		return MetalLookAndFeel.getFocusColor();
	}

	public static Font getUserTextFont() {
		return MetalLookAndFeel.getUserTextFont();
	}

	/** Whole-number scale of the screen against a 96 dpi screen, at least 1. */
	public static int getScale() {
		if (GraphicsEnvironment.isHeadless()) {
			return 1;
		}
		return Math.max(1, Math.round(Toolkit.getDefaultToolkit().getScreenResolution() / (float) BASE_RESOLUTION));
	}

	public static void addPropertyChangeListener(PropertyChangeListener listener) {
		UIManager.addPropertyChangeListener(listener);
	}
}
