package com.nokia.em.poseidon.snapshot.view.handler;

/**
 * A custom handler of the snapshot save execution, set on the snapshot service.
 */
public interface SnapshotExporter {
}
