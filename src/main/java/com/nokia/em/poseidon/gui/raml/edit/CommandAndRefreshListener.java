/*
 * Runs the editor's main command, then refreshes the editor and gives focus back to it. Because of
 * this order, the refresh happens after the command has run.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandAndRefreshListener implements ActionListener {
  final EditMessages outer;

  CommandAndRefreshListener(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.outer.runCommand();
    this.outer.refresh();
    this.outer.requestFocusInWindow();
  }
}
