/*
 * Calls the owning dialog's refreshThreadTable on every action event it receives, so when added to
 * a timer it refreshes the table at each tick.
 */
package com.nokia.em.poseidon.util.debugging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTimerListener implements ActionListener {
    final ThreadMonitorDialog owner;

    RefreshTimerListener(ThreadMonitorDialog _owner) {
        this.owner = _owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.refreshThreadTable();
    }
}
