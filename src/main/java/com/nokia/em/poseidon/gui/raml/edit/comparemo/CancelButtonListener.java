/*
 * Handles the Cancel button of the discard-confirmation pane. It sets the pane's value to
 * NO_OPTION, which closes the dialog and makes confirmDiscard return false.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class CancelButtonListener implements ActionListener {
    final CompareTableHeader owner;

    private final JOptionPane optionPane;

    CancelButtonListener(CompareTableHeader header, JOptionPane pane) {
        super();
        owner = header;
        optionPane = pane;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        optionPane.setValue(Integer.valueOf(JOptionPane.NO_OPTION));
    }
}
