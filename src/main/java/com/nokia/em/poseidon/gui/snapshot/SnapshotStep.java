package com.nokia.em.poseidon.gui.snapshot;

/**
 * A step of the snapshot save dialog that a failed check points at.
 */
public interface SnapshotStep {
}
