/*
 * Stand-in for the outside widget library's base table
 * (com.nokia.widgets.table): a JTable with JTable's constructors.
 */
package com.nokia.widgets.table;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class BaseTable extends JTable {

	private static final long serialVersionUID = 1L;

	public BaseTable() {
		super();
	}

	public BaseTable(TableModel model) {
		super(model);
	}

	public BaseTable(TableModel model, TableColumnModel columnModel) {
		super(model, columnModel);
	}

	public BaseTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
		super(model, columnModel, selectionModel);
	}

	public BaseTable(int rows, int columns) {
		super(rows, columns);
	}

	public BaseTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
	}

	public BaseTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
	}
}
