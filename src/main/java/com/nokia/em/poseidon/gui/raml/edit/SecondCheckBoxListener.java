/*
 * Pushes the grouped check box's current state into the dialog's model on every toggle, reading
 * the box itself rather than the event.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondCheckBoxListener implements ActionListener {
    SecondCheckBoxListener( RamlEditDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent event ) {
        dialog.model.setGrouped( dialog.groupedCheckBox.isSelected() );
    }
    
    final RamlEditDialog dialog;
}
