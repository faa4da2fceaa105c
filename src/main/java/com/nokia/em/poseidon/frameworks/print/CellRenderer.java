package com.nokia.em.poseidon.frameworks.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Draws and measures the values of one type in a {@link PrintableTable} cell.
 */
public interface CellRenderer {

	/**
	 * Draws the value into the graphics context, whose clip is the cell.
	 */
	void draw(Graphics g, Object value);

	/**
	 * Measures the value.
	 * 
	 * @param newRow true when the value must be wrapped to the table's inner column width
	 */
	Dimension measure(Object value, PrintableTable table, boolean newRow);

	void setFont(Font font);

	Font getFont();
}
