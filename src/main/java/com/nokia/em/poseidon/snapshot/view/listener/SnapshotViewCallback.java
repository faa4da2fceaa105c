package com.nokia.em.poseidon.snapshot.view.listener;

import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;

import java.io.File;

/**
 * Saves a snapshot now, or now and with the pending requests flushed after a delay.
 */
public interface SnapshotViewCallback extends SnapshotSaveListener {

    /**
     * @param delay seconds before the pending requests are flushed
     */
    void saveSnapshotDelayed(SnapshotSaveRequest.Target target, File folder, String fileName, int delay);
}
