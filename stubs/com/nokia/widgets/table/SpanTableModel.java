/*
 * Stand-in for the outside widget library's span table model
 * (com.nokia.widgets.table): a wrapped TableModel that also carries the
 * labels of the column groups ("spans") that start at given columns.
 */
package com.nokia.widgets.table;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.TableModel;

public class SpanTableModel extends TableModelWrapper {

	private static final long serialVersionUID = 1L;

	private final Map<Integer, String> spanLabels = new TreeMap<Integer, String>();

	public SpanTableModel(TableModel model) {
		super(model);
	}

	public void setSpanLabel(int column, String label) {
		spanLabels.put(Integer.valueOf(column), label);
	}
}
