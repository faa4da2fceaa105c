/*
 * Shows the snapshot modules of the registered snapshot items as a two-column Swing table: a
 * Boolean selection checkbox and the module name. The constructor loads the modules, sizes the
 * cell cache to rows × columns, then fills it through setValueAt. Writes to column 0 go both into
 * the cache and onto the module's selected flag. The selection lock decides whether cells are
 * editable or drawn disabled.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.services.snapshot.SnapshotItem;
import com.nokia.em.poseidon.services.snapshot.SnapshotModule;
import com.nokia.widgets.table.CellStyleModel;
import com.nokia.widgets.table.DisabledCellModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SnapshotTableModel extends AbstractTableModel
  implements DisabledCellModel, CellStyleModel
{
  protected static final int COLUMN_SELECTED = 0;
  protected static final int COLUMN_LABEL = 1;
  /**
   * Instance fields initialize in declaration order, so this must stay above columnNames, which
   * reads it.
   */
  private final LocaleNode localizer = MessageBundleFactory.getInstance().getBundle(getClass());

  private List<SnapshotModule> modules = new ArrayList();
  /**
   * Starts true, so until setSelectionLocked(false) is called every cell reports disabled and no
   * checkbox is editable.
   */
  private boolean selectionLocked = true;
  /**
   * One header per column constant; the second is localized with a key from strings, which the
   * static block has already filled before any instance exists.
   */
  private String[] columnNames = { "", this.localizer.getString(strings[0]) };
  /**
   * Backs getValueAt; its row count is fixed in the constructor to the number of modules loaded at
   * that time.
   */
  private Object[][] cellValues;
  private static final String[] strings;

  static {
    // XOR-decoded with a repeating five-value key
    String[] encoded = { "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        // The key is picked by position modulo 5, e.g. character index 7 gives 7 % 5 = 2 and key
        // 22.
        switch (i % 5)
        {
        case 0:
          key = 111;
          break;
        case 1:
          key = 58;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 27;
          break;
        default:
          key = 33;
        }
        chars[i] = (char)(chars[i] ^ key);
      }
      // Interned so equal results share one String instance.
      decoded[n] = new String(chars).intern();
    }
    strings = decoded;
  }

  /**
   * Goes through setValueAt rather than writing the cache directly, so column 0 is also written
   * back to the module and each cell fires its own update event, 2n events for n modules.
   */
  private void populateCells() {
    for (int i = 0; i < this.modules.size(); i++) {
      SnapshotModule snapshotModule = this.modules.get(i);

      setValueAt(snapshotModule.isSelected(), i, 0);
      setValueAt(snapshotModule.getName(), i, 1);
    }
  }

  /**
   * Changes every module first, then repopulates so the cache and the view show the new flags.
   */
  public void setAllSelected(boolean selected) {
    for (SnapshotModule module : this.modules)
      module.setSelected(selected);
    populateCells();
  }

  public List<SnapshotModule> getModules() {
    return this.modules;
  }

  @Override
  public String getColumnName(int column) {
    return this.columnNames[column];
  }

  @Override
  public int getColumnCount() {
    if (this.columnNames == null) {
      return 0;
    }
    return this.columnNames.length;
  }

  @Override
  public int getRowCount() {
    return this.modules.size();
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    switch (column)
    {
    case 0:
      // While locked this yields !true, that is false; unlocked, the module decides; every other
      // column is never editable.
      return (this.selectionLocked) ? !this.selectionLocked : this.modules.get(row).isEditable();
    }return false;
  }

  @Override
  public Class<?> getColumnClass(int column)
  {
    switch (column)
    {
    case 0:
      // Boolean makes JTable draw column 0 as a checkbox.
      return Boolean.class;
    }return Object.class;
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    return this.cellValues[row][column];
  }

  @Override
  public boolean isCellDisabled(int row, int column) {
    // The column is ignored, so a module's name cell is disabled together with its checkbox.
    return (this.selectionLocked) ? true : !this.modules.get(row).isEditable();
  }

  public boolean isCellHighlighted(int row, int column) {
    return false;
  }

  public boolean isCellVisible(int row, int column) {
    return true;
  }

  public boolean isCellMovable(int row, int column) {
    return false;
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    this.cellValues[row][column] = value;

    if (column == 0) {
      // Column 0 values must be Boolean; anything else fails this cast after the cache has already
      // been written.
      Boolean selected = (Boolean)value;
      this.modules.get(row).setSelected(selected.booleanValue());
    }

    fireTableCellUpdated(row, column);
  }

  public void setSelectionLocked(boolean locked) {
    this.selectionLocked = locked;
  }

  /**
   * loadModules must run first because the cache size comes from the module list, and
   * populateCells must run last because setValueAt writes into that cache.
   */
  public SnapshotTableModel() {
    loadModules();
    this.cellValues = new Object[this.modules.size()][this.columnNames.length];
    populateCells();
  }

  // Collects the modules of the registered snapshot items whose description carries the expected property value
  private void loadModules() {
    for (SnapshotItem item : PoseidonRuntime.getInstance().getObjects(SnapshotItem.class)) {
      // Calling equals on the constant means a missing property simply fails the match; items
      // whose module list is null are skipped.
      if ((strings[1].equals(item.getDescription().getProperty(strings[2]))) &&
        (item.getModules() != null)) {
        this.modules.addAll(item.getModules());
      }
    }
  }
}
