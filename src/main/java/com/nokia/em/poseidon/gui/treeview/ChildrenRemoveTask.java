/*
 * Applies one queued child removal to the EditableTree: it polls the next event and parent from
 * two parallel queues, finds each removed node among the parent's children, closes and releases
 * its editor, detaches it, then refreshes and reloads the parent. Like the add task, it must run
 * once per queued pair and does nothing once the tree is stopped.
 */
package com.nokia.em.poseidon.gui.treeview;

import java.beans.PropertyChangeEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;

class ChildrenRemoveTask
  implements Runnable
{
  final EditableTree editableTree;

  ChildrenRemoveTask(EditableTree editableTree)
  {
    this.editableTree = editableTree;
  }

  @Override
  public void run()
  {
    if (this.editableTree.isStopped())
    {
      return;
    }
    PropertyChangeEvent event = this.editableTree.childRemoveEvents.poll();

    AbstractTreeNode[] removedNodes = (AbstractTreeNode[])event.getNewValue();
    DefaultMutableTreeNode parent = this.editableTree.childRemoveParents.poll();
    if (removedNodes != null) {
      for (int i = 0; i < removedNodes.length; i++) {
        DefaultMutableTreeNode child = this.editableTree.findChildNode(parent, removedNodes[i]);

        // Nodes with no matching child under this parent are skipped.
        if (child != null) {
          // Only editors of this class are cancelled; the editor is then released from the child
          // before the node is detached, and bindEditor is called on the detached child afterward.
          TreeCellEditor editor = this.editableTree.editors.getEditor(child);
          if ((editor instanceof TreeNodeEditorRenderer)) {
            editor.cancelCellEditing();
          }

          this.editableTree.editors.releaseEditor(child);

          parent.remove(child);
          this.editableTree.editors.bindEditor(child);
        }
      }
    }

    this.editableTree.refreshChildren(parent);
    ((DefaultTreeModel)this.editableTree.getModel()).reload(parent);
  }
}
