/*
 * Stand-in for the outside widget library's padded icon
 * (com.nokia.widgets.icons), which no registry serves: shows another icon
 * inside a box of the given size, the given number of pixels in from the
 * left and centred from top to bottom.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class PaddedIcon implements Icon {

	private final int width;

	private final int height;

	private final Icon icon;

	private final int leftPadding;

	public PaddedIcon(int width, int height, Icon icon, int leftPadding) {
		this.width = width;
		this.height = height;
		this.icon = icon;
		this.leftPadding = leftPadding;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (icon != null) {
			icon.paintIcon(c, g, x + leftPadding, y + (height - icon.getIconHeight()) / 2);
		}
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
