/*
 * A combo box that serves as the table cell editor for ChoiceValue cells. Each time editing
 * starts, it rebuilds its items from the cell's choices and preselects the current value. Picking
 * an item fires an action that ends the edit at once. getCellEditorValue writes the selection back
 * into that same ChoiceValue and returns it, so the table receives the changed object.
 * CellEditorListeners are kept in the component's listenerList and are notified newest first.
 */
package com.nokia.em.poseidon.gui.common.edittable.editors;

import com.nokia.em.poseidon.gui.common.edittable.ChoiceValue;
import com.nokia.em.poseidon.gui.common.edittable.PoseidonTable;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.widgets.ComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class ComboCellEditor extends ComboBox
  implements TableCellEditor, ContextAwareEditor
{
  public static boolean checkEnabled = false;
  private ChoiceValue cellValue;

  public ComboCellEditor()
  {
    boolean checking = checkEnabled;

    // Sets two client properties keyed by decoded strings: one to Boolean.TRUE and one to the
    // string at index 0.
    putClientProperty(strings[1], Boolean.TRUE);
    putClientProperty(strings[2], strings[0]);
    // Each action event, including a change of selected item, stops editing, so a pick is
    // committed without pressing Enter.
    addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        stopCellEditing();
      }
    });
    if (checking)
      NamedThread.mode += 1;
  }

  @Override
  public void setTable(PoseidonTable table)
  {
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    // A value that is not a ChoiceValue leaves the previous model and cellValue in place.
    if ((value instanceof ChoiceValue))
    {
      cellValue = ((ChoiceValue)value);
      DefaultComboBoxModel model = new DefaultComboBoxModel(cellValue.getChoices().toArray());
      setModel(model);
      // DefaultComboBoxModel preselects its first item. Clearing the selection first means the
      // next call is a real change even when the current value is that first item.
      model.setSelectedItem(null);
      model.setSelectedItem(cellValue.getValue());
    }
    return this;
  }

  public Object getCellEditorValue()
  {
    boolean checking = checkEnabled;

    // Requires an earlier ChoiceValue edit, because cellValue stays null until one happens. The
    // selection is stored into the same object the cell already holds.
    cellValue.setValue(getSelectedItem());
    ChoiceValue value = cellValue; if (NamedThread.mode != 0) checkEnabled = (checking ? false : true); return value;
  }

  public boolean isCellEditable(EventObject evnt)
  {
    if ((evnt instanceof MouseEvent))
      return ((MouseEvent)evnt).getClickCount() >= 1;
    return true;
  }

  public boolean shouldSelectCell(EventObject anEvent)
  {
    if ((anEvent instanceof MouseEvent))
      return ((MouseEvent)anEvent).getID() != MouseEvent.MOUSE_DRAGGED;
    return false;
  }

  public boolean stopCellEditing() {
    fireEditingStopped();
    // No validation is done, so stopping an edit always succeeds.
    return true;
  }

  public void cancelCellEditing() {
    fireEditingCanceled();
  }

  public void addCellEditorListener(CellEditorListener l) {
    listenerList.add(CellEditorListener.class, l);
  }

  public void removeCellEditorListener(CellEditorListener l) {
    listenerList.remove(CellEditorListener.class, l);
  }

  private void fireEditingStopped() {
    boolean checking = checkEnabled;

    Object[] listeners = listenerList.getListenerList();
    ChangeEvent e = new ChangeEvent(this);
    // listenerList stores class and listener pairs side by side. Stepping back by two from the end
    // visits each pair, newest first.
    for (int i = listeners.length - 2; (checking && i == listeners.length - 2) || (i >= 0); i -= 2)
    {
      if (listeners[i] == CellEditorListener.class)
        ((CellEditorListener)listeners[(i + 1)]).editingStopped(e);
    }
  }

  private void fireEditingCanceled() {
    boolean checking = checkEnabled;

    Object[] listeners = listenerList.getListenerList();
    ChangeEvent e = new ChangeEvent(this);
    for (int i = listeners.length - 2; (checking && i == listeners.length - 2) || (i >= 0); i -= 2)
    {
      if (listeners[i] == CellEditorListener.class)
        ((CellEditorListener)listeners[(i + 1)]).editingCanceled(e);
    }
  }
  /**
   * Built once at class load. Entries 1 and 2 are client property keys, and entry 0 is a property
   * value.
   */
  private static final String[] strings;
  static
  {
    String[] encoded = { "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      // Each character is XOR-ed with a five-value key.
      while (pos < chars.length)
      {
        int slot = pos % 5;
        int key = slot == 0 ? 79 : slot == 1 ? 27 : slot == 2 ? 113 : slot == 3 ? 38 : 37;
        chars[pos] = (char)(chars[pos] ^ key);
        pos++;
      }
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }
}
