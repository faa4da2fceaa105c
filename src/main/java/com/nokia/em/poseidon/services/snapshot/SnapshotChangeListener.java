package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.frameworks.progress.step.ProgressStep;

/**
 * Receives the progress of a snapshot item's save.
 */
public interface SnapshotChangeListener {

    /**
     * @param step the task that started
     * @param timeout time the task may take, in milliseconds
     */
    void taskStarted(ProgressStep step, int timeout);

    /**
     * Called as the given step makes progress.
     */
    void taskUpdated(ProgressStep step);

    /**
     * Called when the item has finished writing into its snapshot folder.
     */
    void savingCompleted(SnapshotItem item);

    void savingCancelled(SnapshotItem item);
}
