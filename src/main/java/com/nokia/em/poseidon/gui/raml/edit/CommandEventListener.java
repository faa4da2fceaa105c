/*
 * Forwards any action event to the editor's main command. Unlike the refreshing variant, it does
 * not refresh the view or move focus.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandEventListener implements ActionListener {
  final EditMessages outer;

  CommandEventListener(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.outer.runCommand();
  }
}
