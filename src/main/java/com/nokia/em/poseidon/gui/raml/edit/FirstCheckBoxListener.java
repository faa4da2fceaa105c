/*
 * Pushes the ordered check box's current state into the dialog's model on every toggle, reading
 * the box rather than the event.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstCheckBoxListener implements ActionListener {
    FirstCheckBoxListener( RamlEditDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent event ) {
        dialog.model.setOrdered( dialog.orderedCheckBox.isSelected() );
    }
    
    final RamlEditDialog dialog;
}
