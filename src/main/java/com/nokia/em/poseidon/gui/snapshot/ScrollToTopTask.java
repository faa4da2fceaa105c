/*
 * Runnable that scrolls the given scroll pane back to its top by setting its vertical scroll bar's
 * value to zero.
 */
package com.nokia.em.poseidon.gui.snapshot;

import javax.swing.JScrollPane;

class ScrollToTopTask implements Runnable {

    final SnapshotProgressPanel owner;
    private final JScrollPane scrollPane;

    ScrollToTopTask(SnapshotProgressPanel panel, JScrollPane sp) {
        owner = panel;
        scrollPane = sp;
    }

    @Override
    public void run() {
        scrollPane.getVerticalScrollBar().setValue(0);
    }

}
