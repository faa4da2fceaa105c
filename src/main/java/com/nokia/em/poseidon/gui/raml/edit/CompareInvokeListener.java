/*
 * Defers a comparison against one fixed revision. The click only queues a CompareRunnable with
 * SwingUtilities.invokeLater, so the comparison runs after the current event has been fully
 * handled.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class CompareInvokeListener implements ActionListener {
  final EditMessages outer;
  private final ComparedRevision sibling;

  CompareInvokeListener(EditMessages paramEditMessages, ComparedRevision paramComparedRevision) {
    this.outer = paramEditMessages;
    this.sibling = paramComparedRevision;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    SwingUtilities.invokeLater(new CompareRunnable(this, this.sibling));
  }
}
