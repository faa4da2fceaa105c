/*
 * Handles the Help button. When the dialog was built with a help topic, it opens that topic
 * through the help service; otherwise it calls the dialog's onHelpRequested hook, which subclasses
 * may override.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpListener implements ActionListener {
    HelpListener( RamlEditDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    final public void actionPerformed( ActionEvent event ) {

        if( dialog.helpTopic != null ) {
            dialog.showHelp();
        } else {
            dialog.onHelpRequested();
        }
    }
    
    final RamlEditDialog dialog;
}
