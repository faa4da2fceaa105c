/*
 * Stand-in for the outside widget library's table filter
 * (com.nokia.widgets.table): one filter text per column; a row is
 * filtered out when a column's text does not occur in that column's
 * formatted value (case is ignored).
 */
package com.nokia.widgets.table;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.TableModel;

public class TableFilter {

	private final Map<Integer, String> texts = new TreeMap<Integer, String>();

	public void setFilter(int column, String text) {
		if (text == null || text.length() == 0) {
			texts.remove(Integer.valueOf(column));
		} else {
			texts.put(Integer.valueOf(column), text.toLowerCase(Locale.ROOT));
		}
	}

	public void clear() {
		texts.clear();
	}

	public boolean isActive() {
		return !texts.isEmpty();
	}

	/**
	 * Whether the model row passes this filter (is among the filtered rows). For a
	 * {@link SortingTable} the row is a row of its wrapped model and the
	 * values go through its cell formatter.
	 */
	public boolean isFiltered(int row, TableModel model) {
		for (Map.Entry<Integer, String> entry : texts.entrySet()) {
			int column = entry.getKey().intValue();
			String text;
			if (model instanceof SortingTable) {
				text = ((SortingTable) model).formatModelValue(row, column);
			} else {
				Object value = model.getValueAt(row, column);
				text = value != null ? value.toString() : "";
			}
			if (!text.toLowerCase(Locale.ROOT).contains(entry.getValue())) {
				return false;
			}
		}
		return true;
	}
}
