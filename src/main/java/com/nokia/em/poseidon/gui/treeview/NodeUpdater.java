/*
 * Refreshes one node of the EditableTree after a property change: it polls the next node from
 * pendingUpdates, cancels in-place editing on it, notifies the model, reloads the node's subtree
 * when the property is RELOAD_PROPERTY, and lets the tree update the node. When the node's
 * AbstractTreeNode asks to be revealed, it scrolls first to the node's last reference and then to
 * the node itself. It returns without polling once the tree is stopped.
 */
package com.nokia.em.poseidon.gui.treeview;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class NodeUpdater
  implements Runnable
{
  final EditableTree editableTree;
  /**
   * Only compared with RELOAD_PROPERTY, choosing between nodeChanged alone and nodeChanged plus a
   * full subtree reload.
   */
  private final String propertyName;
  private static final String RELOAD_PROPERTY;

  static
  {
    // XOR-decoded with a repeating five-value key
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key is picked by position modulo 5, e.g. index 3 gives key 85.
      switch (i % 5)
      {
      case 0:
        key = 100;
        break;
      case 1:
        key = 29;
        break;
      case 2:
        key = 98;
        break;
      case 3:
        key = 85;
        break;
      default:
        key = 115;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    RELOAD_PROPERTY = new String(chars).intern();
  }

  NodeUpdater(EditableTree editableTree, String propertyName)
  {
    this.editableTree = editableTree;
    this.propertyName = propertyName;
  }

  @Override
  public void run()
  {
    if (this.editableTree.isStopped())
    {
      return;
    }
    DefaultMutableTreeNode node = this.editableTree.pendingUpdates.poll();

    TreeCellEditor editor = this.editableTree.editors.getEditor(node);
    // Only editors of this class are cancelled; other editors stay open through the update.
    if ((editor instanceof TreeNodeEditorRenderer)) {
      editor.cancelCellEditing();
    }
    ((DefaultTreeModel)this.editableTree.getModel()).nodeChanged(node);

    if (this.propertyName.equals(RELOAD_PROPERTY)) {
      ((DefaultTreeModel)this.editableTree.getModel()).reload(node);
    }

    this.editableTree.updateNode(node);

    if ((node.getUserObject() != null) && ((node.getUserObject() instanceof AbstractTreeNode)))
    {
      AbstractTreeNode treeNode = (AbstractTreeNode)node.getUserObject();
      if (treeNode.shouldReveal()) {
        DefaultTreeModel treeModel = (DefaultTreeModel)this.editableTree.getModel();
        TreePath treePath = null;
        if ((treeNode.getReferences() != null) && (treeNode.getReferences().length > 0)) {
          AbstractTreeNode[] references = treeNode.getReferences();

          // Only the last reference is looked up, searching from the model root.
          DefaultMutableTreeNode referencedNode = this.editableTree.findChildNode((DefaultMutableTreeNode)this.editableTree.getModel().getRoot(), references[(references.length - 1)]);

          TreeNode[] referencePath = treeModel.getPathToRoot(referencedNode);
          if (referencePath != null) {
            treePath = new TreePath(referencePath);
            this.editableTree.scrollPathToVisible(treePath);
          }
        }
        // The node's own path is scrolled to last, so when both scrolls happen the node itself is
        // the one brought into view last.
        TreeNode[] nodePath = treeModel.getPathToRoot(node);
        if (nodePath != null) {
          treePath = new TreePath(nodePath);
          this.editableTree.scrollPathToVisible(treePath);
        }
      }

    }
  }
}
