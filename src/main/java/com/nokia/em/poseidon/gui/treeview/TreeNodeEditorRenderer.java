/*
 * Provides one Swing panel that is both the tree cell renderer and the cell editor. Each render or
 * edit request clears the panel, stores the value, has the single TreeNodePanel configure itself
 * for that value and row, adds it at NODE_PANEL_POSITION, and sets a focus or empty border.
 * Editing starts on a single mouse click. stopCellEditing always succeeds, and cancelling tells
 * listeners that editing stopped. dispose drops the panel, edited node and listeners; rendering
 * needs the panel, so dispose must be the last call.
 */
package com.nokia.em.poseidon.gui.treeview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.widgets.WidgetBorders;
import com.nokia.widgets.WidgetPanel;

public class TreeNodeEditorRenderer extends WidgetPanel
  implements TreeCellRenderer, TreeCellEditor
{
  private static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
  /**
   * Last value handed to the renderer; getCellEditorValue casts it to DefaultMutableTreeNode to
   * return its user object.
   */
  private Object editedNode;
  protected TreeNodePanel nodePanel = null;
  /**
   * Created on the first addCellEditorListener call and set back to null by dispose, which is why
   * add, remove and cancel each check for null.
   */
  private Vector<CellEditorListener> cellEditorListeners;
  private static final String NODE_PANEL_POSITION;

  public TreeNodeEditorRenderer(Controller controller, String name, TreeModel treeModel)
  {
    setBackground(BACKGROUND_COLOR);

    this.nodePanel = new TreeNodePanel(controller, name, treeModel);
  }

  @Override
  public Dimension getPreferredSize()
  {
    Dimension preferredSize = super.getPreferredSize();
    // Reports 5 pixels less in each dimension than the layout computes, e.g. 120×30 becomes
    // 115×25.
    return new Dimension(preferredSize.width - 5, preferredSize.height - 5);
  }

  @Override
  public void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);
    // Lays the children out again at the new size each time the tree positions the component.
    validate();
  }
  public void dispose() {
    if (this.nodePanel != null) {
      this.nodePanel.dispose();
      this.nodePanel = null;
    }
    this.editedNode = null;
    if (this.cellEditorListeners != null)
      this.cellEditorListeners.clear();
    this.cellEditorListeners = null;
  }

  @Override
  public boolean isCellEditable(EventObject event)
  {
    // Only single clicks start editing; double clicks and non-mouse events return false.
    if (((event instanceof MouseEvent)) && (((MouseEvent)event).getClickCount() == 1)) {
      return true;
    }
    return false;
  }

  @Override
  public void removeCellEditorListener(CellEditorListener listener) {
    if (this.cellEditorListeners == null) {
      return;
    }
    this.cellEditorListeners.remove(listener);
  }

  @Override
  public boolean shouldSelectCell(EventObject event) {
    return true;
  }

  @Override
  public boolean stopCellEditing() {
    return true;
  }

  @Override
  public void addCellEditorListener(CellEditorListener listener) {
    if (this.cellEditorListeners == null) {
      this.cellEditorListeners = new Vector();
    }
    this.cellEditorListeners.add(listener);
  }

  @Override
  public void cancelCellEditing()
  {
    if (this.cellEditorListeners != null) {
      ChangeEvent changeEvent = new ChangeEvent(this);
      // Listeners receive editingStopped, not editingCanceled, when editing is cancelled.
      for (CellEditorListener listener : this.cellEditorListeners)
        listener.editingStopped(changeEvent);
    }
  }

  @Override
  public Object getCellEditorValue()
  {
    if (this.editedNode != null) {
      return ((DefaultMutableTreeNode)this.editedNode).getUserObject();
    }
    return null;
  }

  @Override
  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row)
  {
    // The editor is the renderer component with hasFocus forced true, so the edited cell always
    // gets the focus border.
    return getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, true);
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    // The same nodePanel serves every row, so the previous contents are cleared before it is
    // configured and added again.
    removeAll();

    this.editedNode = value;

    this.nodePanel.configure(value, expanded, row, tree, this);

    add(this.nodePanel, NODE_PANEL_POSITION);

    validate();

    updateBorder(hasFocus);

    return this;
  }

  @Override
  public String getToolTipText(MouseEvent event)
  {
    // Delegates to the panel, which holds the configuration of the most recently rendered row.
    return this.nodePanel.getToolTipText(event);
  }

  /**
   * Unfocused cells get a 1-pixel empty border instead of the focus border.
   */
  private void updateBorder(boolean focused) {
    if (focused) {
      this.nodePanel.setBorder(WidgetBorders.createFocusBorder());
    } else
      this.nodePanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
  }
  static {
    // XOR-decoded with a repeating five-value key
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key is picked by position modulo 5, e.g. index 6 gives 6 % 5 = 1 and key 27.
      switch (i % 5)
      {
      case 0:
        key = 79;
        break;
      case 1:
        key = 27;
        break;
      case 2:
        key = 120;
        break;
      case 3:
        key = 121;
        break;
      default:
        key = 67;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    NODE_PANEL_POSITION = new String(chars).intern();
  }
}
