/*
 * Close-button handler: stops the dialog's refresh timer, then disposes the dialog, whose dispose
 * override stops the timer again.
 */
package com.nokia.em.poseidon.util.debugging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
    final ThreadMonitorDialog owner;

    CloseListener(ThreadMonitorDialog _owner) {
        this.owner = _owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.refreshTimer.stop();
        this.owner.dispose();
    }
}
