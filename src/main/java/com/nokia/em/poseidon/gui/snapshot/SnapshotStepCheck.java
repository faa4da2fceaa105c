package com.nokia.em.poseidon.gui.snapshot;

/**
 * Extends SnapshotCheck interface by offering the related snapshot step.
 */
public interface SnapshotStepCheck extends SnapshotCheck {

    /**
     * Returns the snapshot step.
     * 
     * @return the snapshot step
     */
    SnapshotStep getStep();
}
