/*
 * Stand-in for the outside widget library's sorting table model
 * (com.nokia.widgets.table): a sorting wrapper of a TableModel that also
 * hides the rows its TableFilter rejects. It keeps the sort state, the
 * columns that may be sorted, and maps view rows to model rows.
 */
package com.nokia.widgets.table;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class SortingTable extends TableSorter {

	private static final long serialVersionUID = 1L;

	/** Sort states as returned by {@link #applySort(boolean, int)}. */
	public static final int SORT_NONE = 0;
	public static final int SORT_ASCENDING = 1;
	public static final int SORT_DESCENDING = 2;

	private TableFilter filter;
	private CellFormatter formatter;
	private Set<Integer> unsortableColumns;

	public SortingTable(TableModel model) {
		super(model);
		filter = new TableFilter();
		formatter = new CellFormatter();
		unsortableColumns = new HashSet<Integer>();
	}

	/**
	 * Sorts by the column unless it is not sortable.
	 *
	 * @return the resulting sort state, SORT_NONE when the column may not be sorted
	 */
	public int applySort(boolean ascending, int column) {
		if (unsortableColumns.contains(Integer.valueOf(column))) {
			return SORT_NONE;
		}
		setSortOrder(ascending, column);
		return ascending ? SORT_ASCENDING : SORT_DESCENDING;
	}

	/**
	 * Takes the sort state shown for a column, without sorting again: the
	 * state shown is the one the sorter keeps, so there is nothing to record.
	 */
	public void restoreSortState(int state, int column) {
	}

	public void setColumnSortable(boolean sortable, int column) {
		if (sortable) {
			unsortableColumns.remove(Integer.valueOf(column));
		} else {
			unsortableColumns.add(Integer.valueOf(column));
		}
	}

	boolean isColumnSortable(int column) {
		return !unsortableColumns.contains(Integer.valueOf(column));
	}

	public TableFilter getFilter() {
		return filter;
	}

	public void setCellFormatter(CellFormatter formatter) {
		this.formatter = formatter;
		tableChanged(new TableModelEvent(model));
	}

	public int convertRowIndexToModel(int viewRow) {
		return modelIndex(viewRow);
	}

	public int convertToModelRow(int viewRow) {
		return modelIndex(viewRow);
	}

	/** Text of a cell of the wrapped model, as the filter sees it. */
	String formatModelValue(int modelRow, int column) {
		String text = formatter.formatValue(model.getValueAt(modelRow, column), modelRow, column, model);
		return text != null ? text : "";
	}

	@Override
	protected boolean isRowShown(int modelRow) {
		return filter == null || filter.isFiltered(modelRow, this);
	}
}
