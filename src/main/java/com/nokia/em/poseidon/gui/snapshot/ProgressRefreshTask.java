/*
 * Runnable that refreshes the owning bridge's progress view; the bridge posts it to the Swing
 * event thread.
 */
package com.nokia.em.poseidon.gui.snapshot;

class ProgressRefreshTask implements Runnable {

    final SnapshotProgressBridge owner;

    ProgressRefreshTask(SnapshotProgressBridge snapshotProgressBridge) {
        owner = snapshotProgressBridge;
    }

    @Override
    public void run() {
        owner.progressView.refresh();
    }

}
