/*
 * Button action that flips log listening: it stops the panel when its running flag is set and
 * starts it otherwise.
 */
package com.nokia.em.poseidon.util.logging;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction extends AbstractAction{

    final LogPanel panel;

    ToggleAction(LogPanel panel){
        this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        if (panel.running){
            panel.stop();
        }
        else{
            panel.start();
        }
        
    }
    
}
