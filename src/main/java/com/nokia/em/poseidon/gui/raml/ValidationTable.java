package com.nokia.em.poseidon.gui.raml;

import com.nokia.widgets.table.StyledTable;
import com.nokia.widgets.table.TableSorter;

/**
 * The table of the validation results, over the sorter of their model.
 */
class ValidationTable extends StyledTable {
	private static final long serialVersionUID = 1L;

	ValidationTable(TableSorter sorter) {
		// The table reads its rows through the sorter it is given.
		super(sorter);
	}
}
