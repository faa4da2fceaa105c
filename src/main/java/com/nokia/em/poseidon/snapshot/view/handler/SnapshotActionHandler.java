package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.gui.snapshot.error.SnapshotErrorType;

/**
 * Tells the user about a failed snapshot save.
 */
public interface SnapshotActionHandler {

    void performAction(SnapshotErrorType error);

    /**
     * message is extra detail and may be null, as the one-argument form passes it.
     */
    void performAction(SnapshotErrorType error, String message);
}
