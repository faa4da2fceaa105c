package com.nokia.em.poseidon.gui.common.edittable;

import javax.swing.table.TableModel;

/**
 * A table model that tells, cell by cell, the class used to render and edit
 * the cell, its tool tip and its editing state.
 */
public interface CheckableTableModel extends TableModel
{
  /**
   * @return the class whose default renderer and editor the cell uses, or
   * <code>null</code> for the column class
   */
  Class getCellClass(int row, int column);

  /**
   * @return the tool tip of the cell, or <code>null</code>
   */
  String getToolTip(int row, int column);

  /**
   * @return <code>true</code> if a separator line is painted over the cell
   */
  boolean showsSeparator(int row, int column);

  /**
   * @return <code>true</code> if the cell shows the modify icon instead of its own icon
   */
  boolean showsModifyIcon(int row, int column);

  /**
   * @return <code>true</code> if the cell is read-only
   */
  boolean isReadOnly(int row, int column);
}
