package com.nokia.em.poseidon.snapshot.view.factory;

import com.nokia.em.poseidon.gui.snapshot.SnapshotProgressBridge;
import com.nokia.widgets.progress.ProgressWindow;

/**
 * Creates the bridge that shows the save progress in a progress window.
 */
public final class ProgressViewFactory {

    private ProgressViewFactory() {
    }

    /**
     * Each call makes a new bridge for the given window.
     */
    public static SnapshotProgressBridge create(ProgressWindow window) {
        return new SnapshotProgressBridge(window);
    }
}
