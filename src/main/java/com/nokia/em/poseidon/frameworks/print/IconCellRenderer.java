/*
 * Draws a cell value that must be an Icon, painting it at the cell's origin and measuring it as
 * the icon's own size. The table and wrapping flag are ignored, and the font is only stored.
 */
package com.nokia.em.poseidon.frameworks.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Draws an icon in a {@link PrintableTable} cell.
 */
public class IconCellRenderer implements CellRenderer {

	private Font font;

	@Override
	public void draw(Graphics g, Object value) {
		((Icon) value).paintIcon(null, g, 0, 0);
	}

	@Override
	public Dimension measure(Object value, PrintableTable table, boolean newRow) {
		Icon icon = (Icon) value;
		return new Dimension(icon.getIconWidth(), icon.getIconHeight());
	}

	@Override
	public void setFont(Font font) {
		this.font = font;
	}

	@Override
	public Font getFont() {
		return font;
	}
}
