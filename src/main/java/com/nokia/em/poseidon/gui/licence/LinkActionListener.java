/*
 * Opens a plain message dialog over the given parent, showing the stored content under the stored
 * title whenever the link fires.
 */
package com.nokia.em.poseidon.gui.licence;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Shows the content behind a link of a confirmation.
 */
class LinkActionListener implements ActionListener
{
    final LicenceManagerDialog manager;
    private final Component parent;
    private final Object content;
    private final String title;

    LinkActionListener(LicenceManagerDialog manager, Component parent, Object content, String title)
    {
        this.manager = manager;
        this.parent = parent;
        this.content = content;
        this.title = title;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Blocks until the user closes the message; PLAIN_MESSAGE shows no icon beside the
        // content.
        JOptionPane.showMessageDialog(parent, content, title, JOptionPane.PLAIN_MESSAGE);
    }
}
