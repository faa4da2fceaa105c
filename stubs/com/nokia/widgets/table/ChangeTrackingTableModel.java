/*
 * Stand-in for the outside widget library's change tracking table model
 * (com.nokia.widgets.table): a TableModel that tells which cells were
 * changed or skipped.
 */
package com.nokia.widgets.table;

import javax.swing.table.TableModel;

public interface ChangeTrackingTableModel extends TableModel {

	boolean isCellChanged(int row, int column);

	boolean isCellSkipped(int row, int column);

	boolean hasChanges(int row);
}
