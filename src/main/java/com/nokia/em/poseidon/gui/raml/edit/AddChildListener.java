/*
 * Selects the child currently picked in the child chooser, then refreshes the editor and gives
 * keyboard focus back to it, in that order.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddChildListener implements ActionListener {
  final EditMessages outer;

  AddChildListener(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.outer.selectChild(this.outer.childChooser.getSelectedChild());
    this.outer.refresh();
    this.outer.requestFocusInWindow();
  }
}
