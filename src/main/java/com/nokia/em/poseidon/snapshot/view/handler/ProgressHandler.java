/*
 * Callbacks for a running save: the description of each operation, updates to a step, changes to
 * the task list, and the start, completion or cancellation of a step.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.frameworks.progress.step.ProgressStep;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressTask;
import com.nokia.em.poseidon.services.snapshot.operations.PSnapshotCommonOperation;

import java.util.List;

/**
 * Receives the progress of a snapshot save from the snapshot service.
 */
public interface ProgressHandler {

    void updateDescription(PSnapshotCommonOperation operation);

    void updateProgress(ProgressStep step);

    /**
     * Completion and cancellation come through separate callbacks, so an implementer tells a
     * normal end from a cancelled one by which of the two is called.
     */
    void operationCompleted(ProgressStep step);

    void updateTasks(List<ProgressTask> tasks);

    void started(ProgressStep step);

    void cancelled(ProgressStep step);
}
