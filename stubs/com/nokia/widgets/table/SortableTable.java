/*
 * Stand-in for the outside widget library's sortable table
 * (com.nokia.widgets.table): a StyledTable whose TableSorter model is
 * sorted by clicking a column header.
 */
package com.nokia.widgets.table;

import javax.swing.table.TableModel;

public class SortableTable extends StyledTable {

	private static final long serialVersionUID = 1L;

	public SortableTable() {
		super();
	}

	public SortableTable(TableModel model) {
		super(model);
	}
}
