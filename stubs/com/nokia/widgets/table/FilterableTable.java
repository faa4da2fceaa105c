/*
 * Stand-in for the outside widget library's filterable table
 * (com.nokia.widgets.table): a StyledTable over a SortingTable whose
 * header holds an inline text filter field under each column. Typing in
 * a field hides the rows whose column text does not contain it; the
 * table's empty text shows when no row is left.
 */
package com.nokia.widgets.table;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class FilterableTable extends StyledTable {

	private static final long serialVersionUID = 1L;

	public FilterableTable(TableModel model) {
		super(model);
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new FilterHeader(columnModel);
	}

	/** Shows or hides the filter fields; hiding them clears the filter. */
	public void setSimpleFilteringEnabled(boolean enabled) {
		((FilterHeader) getTableHeader()).setFiltering(enabled);
	}

	/** Allows or forbids filtering by one (model) column. */
	public void setFilteringEnabled(int column, boolean enabled) {
		((FilterHeader) getTableHeader()).setColumnFiltering(column, enabled);
	}

	private void applyFilter(int column, String text) {
		TableModel model = getModel();
		if (model instanceof SortingTable) {
			SortingTable sorting = (SortingTable) model;
			sorting.getFilter().setFilter(column, text);
			sorting.tableChanged(new TableModelEvent(sorting.getTableModel()));
		}
	}

	private class FilterHeader extends JTableHeader {

		private static final long serialVersionUID = 1L;

		private final Map<Integer, JTextField> fields = new HashMap<Integer, JTextField>();
		private final Set<Integer> unfiltered = new HashSet<Integer>();
		private boolean filtering;

		FilterHeader(TableColumnModel columnModel) {
			super(columnModel);
		}

		void setFiltering(boolean enabled) {
			filtering = enabled;
			if (!enabled) {
				for (JTextField field : fields.values()) {
					field.setText("");
				}
			}
			resizeAndRepaint();
		}

		void setColumnFiltering(int column, boolean enabled) {
			Integer key = Integer.valueOf(column);
			if (enabled) {
				unfiltered.remove(key);
			} else {
				unfiltered.add(key);
				JTextField field = fields.get(key);
				if (field != null) {
					field.setText("");
				}
			}
			resizeAndRepaint();
		}

		private int fieldHeight() {
			return filtering ? new JTextField().getPreferredSize().height : 0;
		}

		private JTextField field(final int column) {
			JTextField field = fields.get(Integer.valueOf(column));
			if (field == null) {
				field = new JTextField();
				field.getDocument().addDocumentListener(new FilterListener(column, field));
				fields.put(Integer.valueOf(column), field);
				add(field);
			}
			return field;
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			return new Dimension(size.width, size.height + fieldHeight());
		}

		@Override
		public Rectangle getHeaderRect(int column) {
			Rectangle rect = super.getHeaderRect(column);
			rect.height = Math.max(0, rect.height - fieldHeight());
			return rect;
		}

		@Override
		public void doLayout() {
			int height = fieldHeight();
			for (JTextField field : fields.values()) {
				field.setVisible(false);
			}
			if (!filtering || getTable() == null) {
				return;
			}
			TableColumnModel columns = getColumnModel();
			for (int i = 0; i < columns.getColumnCount(); i++) {
				int column = columns.getColumn(i).getModelIndex();
				if (unfiltered.contains(Integer.valueOf(column))) {
					continue;
				}
				Rectangle rect = super.getHeaderRect(i);
				JTextField field = field(column);
				field.setBounds(rect.x, getHeight() - height, rect.width, height);
				field.setVisible(true);
			}
		}

		@Override
		public void columnMoved(TableColumnModelEvent e) {
			super.columnMoved(e);
			revalidate();
		}

		@Override
		public void columnMarginChanged(ChangeEvent e) {
			super.columnMarginChanged(e);
			revalidate();
		}
	}

	private class FilterListener implements DocumentListener {

		private final int column;
		private final JTextField field;

		FilterListener(int column, JTextField field) {
			this.column = column;
			this.field = field;
		}

		public void insertUpdate(DocumentEvent e) {
			applyFilter(column, field.getText());
		}

		public void removeUpdate(DocumentEvent e) {
			applyFilter(column, field.getText());
		}

		public void changedUpdate(DocumentEvent e) {
			applyFilter(column, field.getText());
		}
	}
}
