package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The table of the compare dialog: all rows, only the rows whose two values differ, or
 * only the conflicts, the rows whose values differ and were both changed; the full view
 * shows the column of the allowed values, the compact one hides it.
 */
public class ComparisonTable extends JTable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until configureSorter is called; until then refreshView only repaints.
	 */
	private TableRowSorter<TableModel> sorter;
	private RowFilter<TableModel, Integer> filter;
	private int infoWidth = -1;

	public ComparisonTable(TableModel model) {
		super(model);
	}

	@SuppressWarnings("unchecked")
	public void configureSorter(@SuppressWarnings("rawtypes") TableRowSorter rowSorter, boolean sortable) {
		sorter = rowSorter;
		for (int column = 0; column < getModel().getColumnCount(); column++) {
			sorter.setSortable(column, sortable);
		}
	}

	public void showFull() {
		TableColumn column = infoColumn();
		// Before any showCompact the width is unknown (-1), so nothing changes.
		if (column != null && infoWidth >= 0) {
			// 15 is the narrowest the column can be dragged to once it is shown again.
			column.setMinWidth(15);
			column.setMaxWidth(Integer.MAX_VALUE);
			column.setPreferredWidth(infoWidth);
		}
	}

	public void showCompact() {
		TableColumn column = infoColumn();
		if (column != null) {
			// Keeps the last visible width. A second showCompact finds the width at 0 and keeps
			// the earlier one instead of saving 0.
			if (infoWidth < 0 || column.getPreferredWidth() > 0) {
				infoWidth = column.getPreferredWidth();
			}
			column.setMinWidth(0);
			column.setMaxWidth(0);
			column.setPreferredWidth(0);
		}
	}

	private TableColumn infoColumn() {
		// Column 4 is the column of the allowed values; with four columns or fewer there is none.
		return getColumnModel().getColumnCount() > 4 ? getColumnModel().getColumn(4) : null;
	}

	public void showAllRows() {
		setFilter(null);
	}

	public void showDifferencesOnly() {
		setFilter(new RowFilter<TableModel, Integer>() {
			@Override
			public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
				// The identifier is the model row, not the view row.
				return differs(entry.getIdentifier().intValue());
			}
		});
	}

	public void showConflictsOnly() {
		setFilter(new RowFilter<TableModel, Integer>() {
			@Override
			public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
				int row = entry.getIdentifier().intValue();
				CompareTableModel model = (CompareTableModel) getModel();
				// A conflict: the values differ and both sides were changed.
				return differs(row) && model.isChanged(row, 1) && model.isChanged(row, 3);
			}
		});
	}

	/** Whether the two values of a model row differ. */
	boolean differs(int row) {
		Object left = getModel().getValueAt(row, 1);
		Object right = getModel().getValueAt(row, 3);
		// Two nulls count as equal; a null against a value counts as different.
		return left == null ? right != null : !left.equals(right);
	}

	private void setFilter(RowFilter<TableModel, Integer> rowFilter) {
		filter = rowFilter;
		refreshView();
	}

	/** Applies the filter again, after values changed. */
	public void refreshView() {
		if (sorter != null) {
			sorter.setRowFilter(filter);
		}
		repaint();
	}
}
