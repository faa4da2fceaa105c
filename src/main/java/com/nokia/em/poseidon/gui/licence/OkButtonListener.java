/*
 * Passes the OK button's action to the dialog's controller, whose confirm() does the work; the
 * listener holds only the dialog it was built with.
 */
package com.nokia.em.poseidon.gui.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the FTP settings and closes the dialog.
 */
class OkButtonListener implements ActionListener
{
    final LicenceDialog dialog;

    OkButtonListener(LicenceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        dialog.controller.confirm();
    }
}
