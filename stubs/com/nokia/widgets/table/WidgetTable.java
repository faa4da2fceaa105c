/*
 * Stand-in for the outside widget library's widget table
 * (com.nokia.widgets.table): a StyledTable that can size its columns to
 * their contents, marks a filter text in its cells, and shows header
 * groups: a label above the columns from a given column up to the next
 * group. Group labels go through the header's default renderer with
 * row -2.
 */
package com.nokia.widgets.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class WidgetTable extends StyledTable {

	private static final long serialVersionUID = 1L;

	private String filterText;

	public WidgetTable() {
		super();
	}

	public WidgetTable(TableModel model) {
		super(model);
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new GroupHeader(columnModel);
	}

	/** Sets each column's preferred width to fit its header and cells. */
	public void refreshLayout() {
		fitColumns(true);
	}

	/** Sets each column's preferred width to fit its header only. */
	public void resetLayout() {
		fitColumns(false);
	}

	private void fitColumns(boolean cells) {
		TableColumnModel columns = getColumnModel();
		for (int i = 0; i < columns.getColumnCount(); i++) {
			TableColumn column = columns.getColumn(i);
			int width = 0;
			TableCellRenderer headerRenderer = column.getHeaderRenderer();
			if (headerRenderer == null && getTableHeader() != null) {
				headerRenderer = getTableHeader().getDefaultRenderer();
			}
			if (headerRenderer != null) {
				Component component = headerRenderer.getTableCellRendererComponent(this, column.getHeaderValue(),
						false, false, -1, i);
				width = component.getPreferredSize().width;
			}
			for (int row = 0; cells && row < getRowCount(); row++) {
				width = Math.max(width, prepareRenderer(getCellRenderer(row, i), row, i).getPreferredSize().width);
			}
			column.setPreferredWidth(width + columns.getColumnMargin());
		}
		revalidate();
		repaint();
	}

	public void setHeaderGroupFont(Font font) {
		((GroupHeader) getTableHeader()).groupFont = font;
		getTableHeader().resizeAndRepaint();
	}

	public void addHeaderGroup(int column, String label) {
		((GroupHeader) getTableHeader()).groups.put(Integer.valueOf(column), label);
		getTableHeader().resizeAndRepaint();
	}

	/** Text marked in the cells drawn by a BaseCellRenderer. */
	public void setFilterText(String text) {
		filterText = text;
		repaint();
	}

	String getFilterText() {
		return filterText;
	}

	private class GroupHeader extends JTableHeader {

		private static final long serialVersionUID = 1L;

		final Map<Integer, String> groups = new TreeMap<Integer, String>();
		Font groupFont;
		private final CellRendererPane rendererPane = new CellRendererPane();

		GroupHeader(TableColumnModel columnModel) {
			super(columnModel);
			add(rendererPane);
		}

		private Component groupComponent(int column) {
			Component component = getDefaultRenderer().getTableCellRendererComponent(getTable(),
					groups.get(Integer.valueOf(column)), false, false, -2, column);
			if (groupFont != null) {
				component.setFont(groupFont);
			}
			return component;
		}

		private int groupHeight() {
			int height = 0;
			if (groups == null || getTable() == null) {
				return height;
			}
			for (Integer column : groups.keySet()) {
				if (column.intValue() < getColumnModel().getColumnCount()) {
					height = Math.max(height, groupComponent(column.intValue()).getPreferredSize().height);
				}
			}
			return height;
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			return new Dimension(size.width, size.height + groupHeight());
		}

		@Override
		public Rectangle getHeaderRect(int column) {
			Rectangle rect = super.getHeaderRect(column);
			int height = groupHeight();
			rect.y += height;
			rect.height = Math.max(0, rect.height - height);
			return rect;
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			int height = groupHeight();
			int count = getColumnModel().getColumnCount();
			if (height == 0 || count == 0) {
				return;
			}
			Integer[] starts = groups.keySet().toArray(new Integer[0]);
			for (int i = 0; i < starts.length; i++) {
				int first = starts[i].intValue();
				int last = (i + 1 < starts.length) ? starts[i + 1].intValue() - 1 : count - 1;
				if (first >= count) {
					break;
				}
				last = Math.min(last, count - 1);
				Rectangle from = super.getHeaderRect(first);
				Rectangle to = super.getHeaderRect(last);
				Component component = groupComponent(first);
				if (component instanceof JComponent) {
					((JComponent) component).setOpaque(false);
				}
				rendererPane.paintComponent(g, component, this, from.x, 0, to.x + to.width - from.x, height, true);
			}
		}
	}
}
