/*
 * Stand-in for the outside widget library's header cell renderer
 * (com.nokia.widgets.table): a JLabel that draws a column header in the
 * table header's colours and font, with a margin around its content.
 */
package com.nokia.widgets.table;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class HeaderCellRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	protected JTableHeader tableHeader;
	protected Insets defaultMargin = new Insets(2, 4, 2, 4);
	protected Insets alternateMargin = new Insets(1, 2, 1, 2);
	private Insets margin = defaultMargin;

	public HeaderCellRenderer() {
		setHorizontalAlignment(SwingConstants.LEADING);
		setOpaque(true);
	}

	public void setMargin(Insets margin) {
		this.margin = margin != null ? margin : defaultMargin;
		revalidate();
	}

	@Override
	public Insets getInsets() {
		Insets base = super.getInsets();
		if (margin == null) {
			return base;
		}
		return new Insets(base.top + margin.top, base.left + margin.left, base.bottom + margin.bottom,
				base.right + margin.right);
	}

	@Override
	public Insets getInsets(Insets insets) {
		Insets result = getInsets();
		if (insets == null) {
			return result;
		}
		insets.set(result.top, result.left, result.bottom, result.right);
		return insets;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		tableHeader = table != null ? table.getTableHeader() : null;
		if (tableHeader != null) {
			setForeground(tableHeader.getForeground());
			setBackground(tableHeader.getBackground());
			setFont(tableHeader.getFont());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setText(value == null ? "" : value.toString());
		return this;
	}
}
