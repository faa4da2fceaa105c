/*
 * Draws a table cell as its text up to the first line break, and gives a tool tip only when the
 * text has more lines.
 */
package com.nokia.em.poseidon.gui.raml;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the message column: the message's first line, the whole text as tool tip.
 */
class MessageRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		String text = value == null ? "" : value.toString();
		// For "a\nb" lineEnd is 1 and the cell shows "a"; with no break it is -1 and the whole
		// text shows.
		int lineEnd = text.indexOf('\n');
		super.getTableCellRendererComponent(table, lineEnd < 0 ? text : text.substring(0, lineEnd), isSelected,
				hasFocus, row, column);
		// The tip is cleared for single-line text because one renderer draws every cell, so an
		// earlier tip would otherwise stay.
		setToolTipText(lineEnd < 0 ? null : text);
		return this;
	}
}
