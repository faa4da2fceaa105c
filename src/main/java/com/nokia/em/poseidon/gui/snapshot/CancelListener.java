/*
 * Action listener that, when fired, closes the bridge held by the progress panel it was created
 * for.
 */
package com.nokia.em.poseidon.gui.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    final SnapshotProgressPanel owner;

    CancelListener(SnapshotProgressPanel panel) {
        owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.bridge.close();
    }

}
