/*
 * Performs the editor's action delegate, then refreshes the editor and gives focus back to it. The
 * delegate field is read on each click, so replacing it changes what later clicks do.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegateAndRefreshListener implements ActionListener {
  final EditMessages outer;

  DelegateAndRefreshListener(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.outer.actionDelegate.perform();
    this.outer.refresh();
    this.outer.requestFocusInWindow();
  }
}
