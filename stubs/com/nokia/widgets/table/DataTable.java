/*
 * Stand-in for the outside widget library's data table
 * (com.nokia.widgets.table): a JTable over an array of rows that also
 * keeps a per-column override value.
 */
package com.nokia.widgets.table;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

public class DataTable extends JTable {

	private static final long serialVersionUID = 1L;

	private final Map<Integer, Object> columnOverrides = new HashMap<Integer, Object>();

	public DataTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
	}

	public void setColumnOverride(Integer column, Object value) {
		columnOverrides.put(column, value);
	}
}
