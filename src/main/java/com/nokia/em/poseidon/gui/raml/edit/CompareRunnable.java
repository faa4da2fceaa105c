/*
 * Deferred body of a comparison queued by CompareInvokeListener. It reaches the editor through
 * that listener's outer field. When run, it builds a ComparisonModel for the current node and the
 * revision, then updates the tree and the view.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.gui.raml.edit.comparemo.ComparisonModel;

class CompareRunnable implements Runnable {
  final CompareInvokeListener parent;
  private final ComparedRevision sibling;

  CompareRunnable(CompareInvokeListener parentCompareInvokeListener, ComparedRevision paramComparedRevision) {
    this.parent = parentCompareInvokeListener;
    this.sibling = paramComparedRevision;
  }

  public void run() {
    new ComparisonModel(this.parent.outer.currentNode, this.sibling, this.parent.outer.treeModel);
    this.parent.outer.updateTree();
    this.parent.outer.refreshView();
  }
}
