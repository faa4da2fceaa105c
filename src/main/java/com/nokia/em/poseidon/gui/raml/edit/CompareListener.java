/*
 * Runs a comparison against one fixed revision as soon as the click arrives. It builds a
 * ComparisonModel from the editor's current node, that revision and the tree model, then updates
 * the tree and refreshes the view.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.gui.raml.edit.comparemo.ComparisonModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CompareListener implements ActionListener {
  final EditMessages outer;
  private final ComparedRevision sibling;

  CompareListener(EditMessages paramEditMessages, ComparedRevision paramComparedRevision) {
    this.outer = paramEditMessages;
    this.sibling = paramComparedRevision;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    // The new model is not stored anywhere. The tree update and the view refresh only run after
    // its constructor has returned.
    new ComparisonModel(this.outer.currentNode, this.sibling, this.outer.treeModel);
    this.outer.updateTree();
    this.outer.refreshView();
  }
}
