/*
 * Applies one queued child addition to the EditableTree: it polls the next event and the next
 * parent from two parallel queues, attaches each node in the event's new value to that parent,
 * reloads the parent in the model, expands it when its user object asks for auto-expansion, and
 * refreshes its children. Each run polls both queues once, so one task must run per queued
 * event/parent pair, in matching order.
 */
package com.nokia.em.poseidon.gui.treeview;

import java.beans.PropertyChangeEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class ChildrenAddTask
  implements Runnable
{
  final EditableTree editableTree;

  ChildrenAddTask(EditableTree editableTree)
  {
    this.editableTree = editableTree;
  }

  @Override
  public void run()
  {
    // After the tree stops, the task returns before polling, so queued entries stay where they
    // are.
    if (this.editableTree.isStopped())
    {
      return;
    }
    PropertyChangeEvent event = this.editableTree.childAddEvents.poll();

    AbstractTreeNode[] addedNodes = (AbstractTreeNode[])event.getNewValue();
    DefaultMutableTreeNode parent = this.editableTree.childAddParents.poll();
    if (addedNodes != null) {
      for (int i = 0; i < addedNodes.length; i++) {
        this.editableTree.addChildNode(parent, addedNodes[i]);
      }

    }

    ((DefaultTreeModel)this.editableTree.getModel()).reload(parent);

    // Expansion happens only when the parent has a user object and that object reports
    // auto-expand.
    if (((ExpandableTreeNode)parent.getUserObject() != null) && (((ExpandableTreeNode)parent.getUserObject()).isAutoExpand())) {
      this.editableTree.expandNode(parent);
    }

    this.editableTree.refreshChildren(parent);
  }
}
