/*
 * Handles the OK button of the discard-confirmation pane. Setting YES_OPTION closes the dialog,
 * and it is the only answer confirmDiscard accepts, letting a revision switch discard pending
 * edits.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OkButtonListener implements ActionListener {
    final CompareTableHeader owner;

    private final JOptionPane optionPane;

    OkButtonListener(CompareTableHeader header, JOptionPane pane) {
        super();
        owner = header;
        optionPane = pane;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        optionPane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
    }
}
