/*
 * Stand-in for the outside widget library's table sorter
 * (com.nokia.widgets.table): a TableModel wrapper that shows the rows of
 * the wrapped model sorted by one column, and maps view rows back to
 * model rows.
 */
package com.nokia.widgets.table;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class TableSorter extends TableModelWrapper {

	private static final long serialVersionUID = 1L;

	/** Sorting status values of {@link #setSortingStatus(int, int)}. */
	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	int sortColumn = -1;
	boolean ascending = true;
	private int[] viewToModel = new int[0];

	public TableSorter(TableModel model) {
		super(model);
		reorder();
	}

	/** Sorts by the given column. */
	public void setSortOrder(boolean ascending, int column) {
		this.ascending = ascending;
		sortColumn = column;
		reorder();
		fireTableDataChanged();
	}

	public void setSorting(boolean ascending, int column) {
		setSortOrder(ascending, column);
	}

	/** Sets the sorting of a column: DESCENDING, NOT_SORTED or ASCENDING. */
	public void setSortingStatus(int column, int status) {
		if (status == NOT_SORTED) {
			setSortOrder(true, -1);
		} else {
			setSortOrder(status == ASCENDING, column);
		}
	}

	/** Returns the model row shown at the view row, or -1. */
	public int modelIndex(int viewRow) {
		return (viewRow >= 0 && viewRow < viewToModel.length) ? viewToModel[viewRow] : -1;
	}

	@Override
	public int getRowCount() {
		return viewToModel.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return model.getValueAt(modelIndex(row), column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(modelIndex(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, modelIndex(row), column);
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		reorder();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	/** Whether a model row is shown; all are, subclasses may hide some. */
	protected boolean isRowShown(int modelRow) {
		return true;
	}

	/** Rebuilds the view to model row mapping. */
	protected void reorder() {
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0, count = model.getRowCount(); i < count; i++) {
			if (isRowShown(i)) {
				rows.add(Integer.valueOf(i));
			}
		}
		if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
			Collections.sort(rows, new RowComparator());
		}
		viewToModel = new int[rows.size()];
		for (int i = 0; i < viewToModel.length; i++) {
			viewToModel[i] = rows.get(i).intValue();
		}
	}

	private class RowComparator implements Comparator<Integer> {

		private final Collator collator = Collator.getInstance();

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public int compare(Integer first, Integer second) {
			Object a = model.getValueAt(first.intValue(), sortColumn);
			Object b = model.getValueAt(second.intValue(), sortColumn);
			int result;
			if (a == null || b == null) {
				result = (a == null ? 0 : 1) - (b == null ? 0 : 1);
			} else if (a instanceof Comparable && a.getClass().isInstance(b) && !(a instanceof String)) {
				result = ((Comparable) a).compareTo(b);
			} else {
				result = collator.compare(a.toString(), b.toString());
			}
			if (result == 0) {
				result = first.compareTo(second);
				return result;
			}
			return ascending ? result : -result;
		}
	}
}
