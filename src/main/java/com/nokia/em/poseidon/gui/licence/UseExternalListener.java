package com.nokia.em.poseidon.gui.licence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the FTP fields as the check box says.
 */
class UseExternalListener implements ActionListener
{
    final LicenceDialog dialog;

    UseExternalListener(LicenceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // The dialog's refresh does the enabling, so this listener keeps no state of its own.
        dialog.refresh();
    }
}
