/*
 * Stand-in for the outside widget library's cell style model
 * (com.nokia.widgets.table): a table model that marks cells as
 * highlighted or hidden; a StyledTable draws them so.
 */
package com.nokia.widgets.table;

public interface CellStyleModel {

	boolean isCellHighlighted(int row, int column);

	boolean isCellVisible(int row, int column);
}
