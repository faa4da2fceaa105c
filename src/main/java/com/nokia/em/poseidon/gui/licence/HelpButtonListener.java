/*
 * Forwards a click to the help step of the controller held by the given dialog; the event itself
 * is not read.
 */
package com.nokia.em.poseidon.gui.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the help of the licence manager.
 */
class HelpButtonListener implements ActionListener
{
    final LicenceDialog dialog;

    HelpButtonListener(LicenceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        dialog.controller.showHelp();
    }
}
