/*
 * Stand-in for the outside widget library's blank icon
 * (com.nokia.widgets.icons), which no registry serves: an icon of the given
 * size that paints nothing, to hold space.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class BlankIcon implements Icon {

	private final int width;

	private final int height;

	public BlankIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
