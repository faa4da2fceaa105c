package com.nokia.em.poseidon.gui.common.edittable;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Gives an editor component the tool tip of the cell it edits, and takes it
 * away when the editing ends.
 */
public final class EditorHelper
{
  private EditorHelper()
  {
  }

  /**
   * Only a Swing component editing a checkable model gets a tool tip; any other editor is left
   * unchanged.
   */
  public static void attach(Component editor, JTable table, int row, int column)
  {
    TableModel model = table.getModel();
    if ((editor instanceof JComponent) && ((model instanceof CheckableTableModel)))
      ((JComponent)editor).setToolTipText(((CheckableTableModel)model).getToolTip(row, column));
  }

  /**
   * Clears the tool tip so the editor, if used again, does not show the text of the previous cell.
   */
  public static void detach(JTable table, Component editor)
  {
    if ((editor instanceof JComponent))
      ((JComponent)editor).setToolTipText(null);
  }
}
