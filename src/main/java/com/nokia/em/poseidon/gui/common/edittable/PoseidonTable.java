/*
 * A Swing table built on BaseTable. Every constructor applies the same setup: multi-row selection
 * and default editors and renderers chosen by the cell value's type. When the model is a
 * CheckableTableModel, the renderer, editor and tooltip for each cell come from it; otherwise the
 * base table's column lookup is used. Clicking a row that is already selected keeps the multi-row
 * selection, so setValueAt can write one edited value into every selected row. Key bindings are
 * skipped for any keystroke registered through setIgnoredKeyStrokes.
 */
package com.nokia.em.poseidon.gui.common.edittable;

import com.nokia.em.poseidon.gui.common.edittable.editors.ComboCellEditor;
import com.nokia.em.poseidon.gui.common.edittable.editors.ContextAwareEditor;
import com.nokia.em.poseidon.gui.common.edittable.renderers.ModifiableCellRenderer;
import com.nokia.em.poseidon.gui.common.edittable.renderers.ToggleButtonCellRenderer;
import com.nokia.em.poseidon.gui.common.edittable.renderers.ToggleRenderer;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.table.BaseTable;
import com.nokia.widgets.table.ComboBoxCellEditor;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class PoseidonTable extends BaseTable
{
  /**
   * Null until setIgnoredKeyStrokes is called, so no keystroke is filtered before then.
   */
  private KeyStroke[] ignoredKeyStrokes = null;

  public PoseidonTable()
  {
    super(null);
    initDefaults();
  }

  public PoseidonTable(TableModel model)
  {
    super(model);
    initDefaults();
  }

  public PoseidonTable(TableModel model, TableColumnModel columnModel)
  {
    super(model, columnModel);
    initDefaults();
  }

  public PoseidonTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel)
  {
    super(model, columnModel, selectionModel);
    initDefaults();
  }

  public PoseidonTable(int numRows, int numColumns)
  {
    super(numRows, numColumns);
    initDefaults();
  }

  public PoseidonTable(Vector rowData, Vector columnNames)
  {
    super(rowData, columnNames);
    initDefaults();
  }

  public PoseidonTable(Object[][] rowData, Object[] columnNames)
  {
    super(rowData, columnNames);
    initDefaults();
  }

  public void updateUI()
  {
    super.updateUI();
    // Replaces the UI that super installed with one from TableUIFactory, and does so again on
    // every look-and-feel change.
    setUI(TableUIFactory.createUI(this));
  }

  public void setIgnoredKeyStrokes(KeyStroke[] keyStrokes)
  {
    // Copies the caller's array and appends Ctrl+Tab. Passing two keystrokes therefore stores
    // three. The argument must not be null, because its length is read.
    ignoredKeyStrokes = new KeyStroke[keyStrokes.length + 1];
    System.arraycopy(keyStrokes, 0, ignoredKeyStrokes, 0, keyStrokes.length);
    ignoredKeyStrokes[keyStrokes.length] = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK);
  }

  public TableCellRenderer getCellRenderer(int row, int column)
  {
    Class c = null;
    if ((dataModel instanceof CheckableTableModel))
      c = ((CheckableTableModel)dataModel).getCellClass(row, column);
    // Asking the model for a class per cell lets rows in one column use different renderers. A
    // null class falls back to the column-based lookup.
    return c != null ? getDefaultRenderer(c) : super.getCellRenderer(row, column);
  }

  public TableCellEditor getCellEditor(int row, int column)
  {
    Class c = null;
    if ((dataModel instanceof CheckableTableModel))
      c = ((CheckableTableModel)dataModel).getCellClass(row, column);
    return c != null ? getDefaultEditor(c) : super.getCellEditor(row, column);
  }

  public String getToolTipText(MouseEvent e)
  {
    Point location = e.getPoint();
    String tip = null;
    int row = rowAtPoint(location);
    int column = columnAtPoint(location);
    // Inside a cell, the CheckableTableModel supplies the tip. Outside any cell, where row or
    // column is -1, the base table's tip is used.
    if ((row >= 0) && (column >= 0))
    {
      if ((dataModel instanceof CheckableTableModel))
        tip = ((CheckableTableModel)dataModel).getToolTip(row, column);
    }
    else tip = super.getToolTipText(e);

    // A null tip from the model also falls back to the base table's tip.
    return tip != null ? tip : super.getToolTipText(e);
  }

  protected void initDefaults()
  {
    boolean toggled = ChoiceValue.toggled;

    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    setRowSelectionAllowed(true);
    setColumnSelectionAllowed(false);

    // EditFlag cells are edited through a combo-box editor wrapping a radio button and drawn as
    // radio toggles. Boolean cells are drawn as checkboxes.
    setDefaultEditor(EditFlag.class, new ComboBoxCellEditor(new JRadioButton()));
    setDefaultEditor(ChoiceValue.class, new ComboCellEditor());

    // TriStateValue cells show the cell icon with the decoded label, centred.
    setDefaultRenderer(TriStateValue.class, new ModifiableCellRenderer(IconFactory.getCellIcon(), label, SwingConstants.CENTER));
    setDefaultRenderer(Boolean.class, new ToggleButtonCellRenderer(ToggleButtonCellRenderer.CHECKBOX_TYPE));
    setDefaultRenderer(EditFlag.class, new ToggleButtonCellRenderer(ToggleButtonCellRenderer.RADIO_TYPE));
    setDefaultRenderer(ChoiceValue.class, new ToggleRenderer(false));
    setDefaultRenderer(FlagValue.class, new ToggleRenderer(true));
    if (NamedThread.mode != 0)
      ChoiceValue.toggled = (!toggled);
  }

  protected void processMouseEvent(MouseEvent evnt)
  {
    if (SwingUtilities.isRightMouseButton(evnt))
    {
      int r = rowAtPoint(evnt.getPoint());
      int c = columnAtPoint(evnt.getPoint());

      // 0x2 and 0x1 are InputEvent's CTRL_MASK and SHIFT_MASK bits.
      boolean cntrl = (evnt.getModifiers() & 0x2) == 2;
      boolean shift = (evnt.getModifiers() & 0x1) == 1;

      // Ends any active edit before the selection moves, so the editor's value is written to the
      // row being edited rather than to the new selection.
      if (isEditing())
        getCellEditor().stopCellEditing();

      // Gives right-clicks the same selection behaviour as left-clicks before normal mouse
      // handling runs.
      changeSelection(r, c, cntrl, shift);
    }
    super.processMouseEvent(evnt);
  }

  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
  {
    // Returning false marks the key as unhandled. Keystrokes in the ignored list therefore never
    // reach the table's bindings.
    if (!isIgnoredKey(ks))
      return false;
    return super.processKeyBinding(ks, e, condition, pressed);
  }

  public void changeSelection(int row, int column, boolean alternate, boolean extend)
  {
    // A plain click on a row that is already selected and editable leaves the row selection intact
    // and only moves the selected column. Any other click uses normal selection.
    if ((!getSelectionModel().isSelectedIndex(row)) || (!isCellEditable(row, column)) || (alternate) || (extend))
    {
      super.changeSelection(row, column, alternate, extend);
      if (!ChoiceValue.toggled)
        return;
    }
    // columnAtPoint returns -1 outside every column; in that case the column selection is left
    // untouched.
    if (column >= 0)
      selectColumnAt(row, column, alternate, extend);
  }

  protected void selectColumnAt(int row, int column, boolean alternate, boolean extend)
  {
    // Selects only the given column. Row and modifier flags are unused here, so subclasses can
    // override this to select differently.
    setColumnSelectionInterval(column, column);
  }

  public boolean editCellAt(int row, int column, EventObject evnt)
  {
    if (super.editCellAt(row, column, evnt))
    {
      // Runs only once the base table has started editing and set editorComp. Context-aware
      // editors get this table, and for ExtendedTableModel models the component is attached
      // through EditorHelper.
      if ((editorComp instanceof ContextAwareEditor))
        ((ContextAwareEditor)editorComp).setTable(this);
      if ((editorComp != null) && ((getModel() instanceof ExtendedTableModel)))
        EditorHelper.attach(editorComp, this, row, column);
      return true;
    }
    return false;
  }

  public void removeEditor()
  {
    // Detaches before super.removeEditor, which discards editorComp, so EditorHelper still
    // receives the component it attached.
    if ((getModel() instanceof ExtendedTableModel))
      EditorHelper.detach(this, editorComp);
    super.removeEditor();
  }

  public void setValueAt(Object value, int row, int column)
  {
    boolean toggled = ChoiceValue.toggled;

    // The target rows come from the current selection, not the row argument. One edit is therefore
    // applied to every selected row.
    int[] selectedRows = getSelectedRows();
    for (int k = 0; (toggled && k == 0) || (k < selectedRows.length); k++)
    {
      if ((value instanceof ChoiceValue))
      {
        Object current = getValueAt(selectedRows[k], column);
        // A ChoiceValue is written only to rows whose current value offers that choice. If the
        // value is "B" and a selected row's choices lack "B", that row is left unchanged.
        if (((current instanceof ChoiceValue)) && (((ChoiceValue)current).hasChoice(((ChoiceValue)value).getValue())))
        {
          super.setValueAt(value, selectedRows[k], column);
          if (toggled)
            super.setValueAt(value, selectedRows[k], column);
        }
      }
      else {
        super.setValueAt(value, selectedRows[k], column);
      }
    }
    repaint();
  }

  /**
   * Returns false when ks equals a stored keystroke, and true otherwise, including when no list
   * has been set.
   */
  private boolean isIgnoredKey(KeyStroke ks)
  {
    boolean toggled = ChoiceValue.toggled;

    if (ignoredKeyStrokes != null)
    {
      for (int k = 0; (toggled && k == 0) || (k < ignoredKeyStrokes.length); k++)
      {
        if (ks.equals(ignoredKeyStrokes[k]))
          return false;
      }
    }
    return true;
  }
  private static final String label;
  static
  {
    char[] chars = "".toCharArray();
    int pos = 0;
    // Each character is XOR-ed with a five-value key.
    while (pos < chars.length)
    {
      int slot = pos % 5;
      int key = slot == 0 ? 26 : slot == 1 ? 14 : slot == 2 ? 6 : slot == 3 ? 82 : 8;
      chars[pos] = (char)(chars[pos] ^ key);
      pos++;
    }
    // The resulting text is the label given to the TriStateValue renderer in initDefaults.
    label = new String(chars).intern();
  }
}
