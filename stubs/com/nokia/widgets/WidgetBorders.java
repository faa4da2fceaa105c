/*
 * Stand-in for the outside widget library's borders (com.nokia.widgets),
 * which no registry serves: the padding and focus borders of panels,
 * button panels and button bars.
 */
package com.nokia.widgets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import com.nokia.laf.ThemeManager;

public final class WidgetBorders {

	private WidgetBorders() {
	}

	public static Border createDefaultBorder() {
		return BorderFactory.createEmptyBorder(6, 6, 6, 6);
	}

	public static Border createPanelBorder() {
		return BorderFactory.createEmptyBorder(12, 12, 12, 12);
	}

	public static Border createButtonPanelBorder() {
		return BorderFactory.createEmptyBorder(12, 12, 12, 12);
	}

	public static Border createButtonBarBorder() {
		return BorderFactory.createEmptyBorder(6, 12, 6, 12);
	}

	public static Border createFocusBorder() {
		return BorderFactory.createLineBorder(ThemeManager.getFocusColor());
	}
}
