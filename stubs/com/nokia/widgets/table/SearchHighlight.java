/*
 * Stand-in for the outside widget library's search highlight
 * (com.nokia.widgets.table): the search text and the cell and offset of
 * the current match, kept as a table's client property.
 */
package com.nokia.widgets.table;

public class SearchHighlight {

	private final String text;
	private final int row;
	private final int column;
	private final int offset;

	public SearchHighlight(String text, int row, int column, int offset) {
		this.text = text;
		this.row = row;
		this.column = column;
		this.offset = offset;
	}
}
