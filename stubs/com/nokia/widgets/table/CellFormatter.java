/*
 * Stand-in for the outside widget library's cell formatter
 * (com.nokia.widgets.table): turns a cell value into the text that the
 * table filter matches against. Subclasses format their own columns.
 */
package com.nokia.widgets.table;

import javax.swing.table.TableModel;

public class CellFormatter {

	public String formatValue(Object value, int row, int column, TableModel model) {
		return value != null ? value.toString() : "";
	}
}
