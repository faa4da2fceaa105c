package com.nokia.em.poseidon.services.snapshot;

/**
 * Receives the progress and the result of a snapshot save.
 */
public interface GuiListener {

    void onSnapshotProgress(SnapshotEvent event);

    void onSnapshotResult(SnapshotEvent event);

    /**
     * Hands the event on; every type of {@link SnapshotEvent.EventType} is a result.
     *
     * @param event the event
     */
    default void handleEvent(SnapshotEvent event) {
        // Progress events do not reach onSnapshotProgress through this method.
        onSnapshotResult(event);
    }
}
