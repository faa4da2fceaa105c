/*
 * Calls the editor's main command on every action event, whatever the event carries. It does no
 * refresh or focus change of its own.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {
  final EditMessages outer;

  CommandListener(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.outer.runCommand();
  }
}
