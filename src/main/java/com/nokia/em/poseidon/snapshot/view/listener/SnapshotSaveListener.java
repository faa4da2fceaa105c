package com.nokia.em.poseidon.snapshot.view.listener;

import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;

import java.io.File;

/**
 * Saves a snapshot on request of a view.
 */
public interface SnapshotSaveListener {

    /**
     * Saves at once; SnapshotViewCallback adds a delayed variant.
     */
    void saveSnapshot(SnapshotSaveRequest.Target target, File folder, String fileName);
}
