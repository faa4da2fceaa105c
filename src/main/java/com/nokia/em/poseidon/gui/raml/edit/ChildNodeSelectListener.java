/*
 * Action handler tied to one ValueMerger. When fired, it selects that merger's value in the
 * editor. The value is read at click time, not when the handler is built.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChildNodeSelectListener implements ActionListener {
  final EditMessages outer;
  private final ValueMerger child;

  ChildNodeSelectListener(EditMessages paramEditMessages, ValueMerger paramValueMerger) {
    this.outer = paramEditMessages;
    this.child = paramValueMerger;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.outer.selectChild(this.child.getValue());
  }
}
