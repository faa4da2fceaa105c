/*
 * Handles the Cancel button by closing any open help window and then the dialog itself, without
 * applying the tree selection to the model.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    CancelListener( RamlEditDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed( ActionEvent event ) {
        dialog.closeHelpWindow();
        dialog.closeView();
    }
    
    final RamlEditDialog dialog;
}
