/*
 * Runs the editor's secondary command whenever an action event arrives. It does no refresh or
 * focus change of its own.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryCommandListener implements ActionListener {
  final EditMessages outer;

  SecondaryCommandListener(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.outer.runSecondaryCommand();
  }
}
