package com.nokia.em.poseidon.util.logging;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of the button beside start/stop: clears the log output.
 */
class SearchButtonAction extends AbstractAction{

    final LogPanel panel;

    /**
     * The panel whose output each press clears.
     */
    SearchButtonAction(LogPanel panel){
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.clearOutput();
    }

}
