/*
 * Stand-in for the outside widget library's menu bar (com.nokia.widgets),
 * which no registry serves: a JMenuBar that shows the application icon
 * before its menus.
 */
package com.nokia.widgets;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JMenuBar;

public class WidgetMenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;

	private static final int GAP = 4;

	private Icon applicationIcon;

	public void setApplicationIcon(Icon icon) {
		applicationIcon = icon;
		revalidate();
		repaint();
	}

	@Override
	public Insets getInsets() {
		Insets insets = super.getInsets();
		if (applicationIcon != null) {
			insets.left += applicationIcon.getIconWidth() + 2 * GAP;
		}
		return insets;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (applicationIcon != null) {
			applicationIcon.paintIcon(this, g, super.getInsets().left + GAP,
					(getHeight() - applicationIcon.getIconHeight()) / 2);
		}
	}
}
