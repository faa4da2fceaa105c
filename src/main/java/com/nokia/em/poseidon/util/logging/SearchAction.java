/*
 * Button action that highlights every case-insensitive match of the panel's search-field text in
 * its log area.
 */
package com.nokia.em.poseidon.util.logging;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SearchAction extends AbstractAction{

    final LogPanel panel;
    
    SearchAction(LogPanel panel){
        this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        panel.highlight(panel.searchField.getText());
    }
    
}
