/*
 * Draws a centred cell styled like the table header. Selection and focus are passed as false so no
 * table highlight appears, and then the header's font and background and the look-and-feel's
 * header border are applied.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The header of a value column: the object it shows, which a click lets the user change.
 */
public class ColumnHeaderRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public ColumnHeaderRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		// The header font and background are skipped when there is no table or no header.
		if (table != null && table.getTableHeader() != null) {
			setFont(table.getTableHeader().getFont());
			setBackground(table.getTableHeader().getBackground());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
