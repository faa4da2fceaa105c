/*
 * Removes the current item through the editor and then refreshes the editor. Focus is not moved
 * afterwards.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveAndRefreshListener implements ActionListener {
  final EditMessages outer;

  RemoveAndRefreshListener(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.outer.remove();
    this.outer.refresh();
  }
}
