/*
 * Replaces a table's tab action. In column 2 the event is forwarded to that cell's CellEditor,
 * with its source set to whichever inner editor has focus. In every other column the wrapped
 * original action runs.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;

class FocusTabAction extends AbstractAction {

    private final JTable table;
    private final Action tabAction;

    FocusTabAction(JTable table, Action action) {
      this.table = table;
      this.tabAction = action;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      int row = table.getSelectedRow();
      int column = table.getSelectedColumn();
      if (column == 2) {
        // The cast assumes column 2 always uses a CellEditor. If neither inner editor has focus,
        // the event keeps its original source.
        CellEditor cellEditor = (CellEditor) table.getCellEditor(row, column);
        if (cellEditor.getLeftEditor().hasFocus()) {
          e.setSource(cellEditor.getLeftEditor());
        } else if (cellEditor.getRightEditor().hasFocus()) {
          e.setSource(cellEditor.getRightEditor());
        }
        cellEditor.actionPerformed(e);
      } else {
        tabAction.actionPerformed(e);
      }
    }
  
}
