/*
 * Stand-in for the outside widget library's cell renderer
 * (com.nokia.widgets.table): a JLabel table cell renderer with a given
 * horizontal alignment (a SwingConstants value).
 */
package com.nokia.widgets.table;

public class CellRenderer extends BaseCellRenderer {

	private static final long serialVersionUID = 1L;

	public CellRenderer(int horizontalAlignment) {
		setHorizontalAlignment(horizontalAlignment);
	}
}
