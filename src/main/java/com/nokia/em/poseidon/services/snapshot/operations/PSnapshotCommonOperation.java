package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.plugin.operation.OperationException;

/**
 * A step of the snapshot save done by the service itself.
 */
public interface PSnapshotCommonOperation {

    /**
     * Runs the step; a failure is reported as an OperationException.
     */
    void invoke() throws OperationException;

    /**
     * @return the name with the progress of the step
     */
    String getName();
}
