/*
 * Resets the editor and then refreshes it, so the view is redrawn after the reset. Focus stays
 * where it was.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetAndRefreshListener implements ActionListener {
  final EditMessages outer;

  ResetAndRefreshListener(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.outer.reset();
    this.outer.refresh();
  }
}
