/*
 * Forwards a click to the cancel step of the controller held by the given dialog; the event itself
 * is not read.
 */
package com.nokia.em.poseidon.gui.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog without saving.
 */
class CancelButtonListener implements ActionListener
{
    final LicenceDialog dialog;

    CancelButtonListener(LicenceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        dialog.controller.cancel();
    }
}
