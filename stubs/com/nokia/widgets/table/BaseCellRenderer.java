/*
 * Stand-in for the outside widget library's base cell renderer
 * (com.nokia.widgets.table): a JLabel that shows a cell's value as text
 * in the table's colours, and marks the filter text of a WidgetTable.
 */
package com.nokia.widgets.table;

import com.nokia.laf.LookAndFeelColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public class BaseCellRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	private String markedText;

	public BaseCellRenderer() {
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (table != null) {
			setFont(table.getFont());
			setEnabled(table.isEnabled());
			setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		}
		markedText = (table instanceof WidgetTable) ? ((WidgetTable) table).getFilterText() : null;
		setText(value == null ? "" : value.toString());
		return this;
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		paintMark(g);
		getUI().paint(g, this);
	}

	/** Paints a highlight behind the first occurrence of the filter text. */
	private void paintMark(Graphics g) {
		String text = getText();
		if (markedText == null || markedText.length() == 0 || text == null) {
			return;
		}
		int start = text.toLowerCase(Locale.ROOT).indexOf(markedText.toLowerCase(Locale.ROOT));
		if (start < 0) {
			return;
		}
		FontMetrics metrics = getFontMetrics(getFont());
		Insets insets = getInsets();
		Rectangle view = new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right,
				getHeight() - insets.top - insets.bottom);
		Rectangle iconRect = new Rectangle();
		Rectangle textRect = new Rectangle();
		String shown = SwingUtilities.layoutCompoundLabel(this, metrics, text, getIcon(), getVerticalAlignment(),
				getHorizontalAlignment(), getVerticalTextPosition(), getHorizontalTextPosition(), view, iconRect,
				textRect, getIconTextGap());
		int end = Math.min(start + markedText.length(), shown.length());
		if (start >= end) {
			return;
		}
		int x = textRect.x + metrics.stringWidth(shown.substring(0, start));
		int width = metrics.stringWidth(shown.substring(start, end));
		g.setColor(LookAndFeelColors.color("TextField.selectionBackground", Color.YELLOW));
		g.fillRect(x, textRect.y, width, textRect.height);
	}
}
