package com.nokia.em.poseidon.gui.common.edittable;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.TableUI;

/**
 * Creates the look and feel delegate of the editable tables.
 */
public final class TableUIFactory
{
  private TableUIFactory()
  {
  }

  /**
   * The cast fails if the look and feel gives no TableUI.
   */
  public static TableUI createUI(JTable table)
  {
    return (TableUI)UIManager.getUI(table);
  }
}
