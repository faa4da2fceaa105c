/*
 * Ends a choice on a dialog by storing the OK option as the option pane's value. The pane fires a
 * value property change, and anything watching the pane reads that change to learn which choice
 * was made.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OkOptionListener implements ActionListener {
  final EditMessages outer;
  private final JOptionPane optionPane;

  OkOptionListener(EditMessages paramEditMessages, JOptionPane paramJOptionPane) {
    this.outer = paramEditMessages;
    this.optionPane = paramJOptionPane;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.optionPane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
  }
}
