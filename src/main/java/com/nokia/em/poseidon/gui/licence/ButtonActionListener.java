/*
 * Records OK in the shared result holder, then closes the surrounding JOptionPane by setting the
 * clicked button as its value.
 */
package com.nokia.em.poseidon.gui.licence;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The confirming button of a confirmation: records OK and closes the option
 * pane it is shown in.
 */
class ButtonActionListener implements ActionListener
{
    final LicenceManagerDialog manager;
    private final LicenceManagerDialog.ResultHolder holder;

    ButtonActionListener(LicenceManagerDialog manager, LicenceManagerDialog.ResultHolder holder)
    {
        this.manager = manager;
        this.holder = holder;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Stored before the pane's value changes, so the holder already reads OK when the pane
        // closes.
        holder.setValue(JOptionPane.OK_OPTION);
        Object source = event.getSource();
        // A source outside any option pane gives null; then only the holder is set and no pane is
        // closed.
        JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, (Component) source);
        if (pane != null)
            pane.setValue(source);
    }
}
