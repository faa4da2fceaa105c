/*
 * Stand-in for the outside widget library's disabled cell model
 * (com.nokia.widgets.table): a table model that marks cells as disabled;
 * a StyledTable draws them disabled.
 */
package com.nokia.widgets.table;

public interface DisabledCellModel {

	boolean isCellDisabled(int row, int column);
}
