/*
 * Handles the OK button, which is also the dialog's default button. Under a wait cursor it applies
 * the tree's checked items to the model, closes any help window, disposes the dialog and then
 * restores the default cursor.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
    OkListener( RamlEditDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent event ) {
        dialog.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
        dialog.model.applySelection( dialog.tree );
        dialog.closeHelpWindow();
        dialog.closeView();
        dialog.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
    }
    
    final RamlEditDialog dialog;
}
