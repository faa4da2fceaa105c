package com.nokia.em.poseidon.gui.snapshot.error;

/**
 * The failures of a snapshot save shown to the user.
 */
public enum SnapshotErrorType {
    CANNOT_CREATE_TEMP_DIR, MEDIATORS_FAILED_SAVING, MEDIATOR_FAILED_DISK_FULL, SAVING_FAILED, COPYING_FAILED
}
