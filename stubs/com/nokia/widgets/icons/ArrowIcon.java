/*
 * Stand-in for the outside widget library's arrow icon
 * (com.nokia.widgets.icons), which no registry serves: a filled triangle
 * pointing to a compass direction (SwingConstants NORTH, SOUTH, EAST, WEST).
 * Width and height are those of the arrow pointing south; the icon turns
 * with the arrow.
 */
package com.nokia.widgets.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class ArrowIcon implements Icon {

	private final int base;

	private final int depth;

	private final Color color;

	private final int direction;

	public ArrowIcon(int width, int height, Color color, int direction) {
		this.base = width;
		this.depth = height;
		this.color = color;
		this.direction = direction;
	}

	private boolean isVertical() {
		return direction == SwingConstants.NORTH || direction == SwingConstants.SOUTH;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Polygon arrow = new Polygon();
		switch (direction) {
		case SwingConstants.NORTH:
			arrow.addPoint(x, y + depth);
			arrow.addPoint(x + base, y + depth);
			arrow.addPoint(x + base / 2, y);
			break;
		case SwingConstants.EAST:
			arrow.addPoint(x, y);
			arrow.addPoint(x, y + base);
			arrow.addPoint(x + depth, y + base / 2);
			break;
		case SwingConstants.WEST:
			arrow.addPoint(x + depth, y);
			arrow.addPoint(x + depth, y + base);
			arrow.addPoint(x, y + base / 2);
			break;
		default:
			arrow.addPoint(x, y);
			arrow.addPoint(x + base, y);
			arrow.addPoint(x + base / 2, y + depth);
			break;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color != null ? color : c.getForeground());
		g2.fillPolygon(arrow);
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		return isVertical() ? base : depth;
	}

	@Override
	public int getIconHeight() {
		return isVertical() ? depth : base;
	}
}
