package com.nokia.em.poseidon.services.snapshot.event;

/**
 * A progress event of a snapshot save, dispatched to the snapshot listeners.
 */
public class SnapshotEvent {

    public enum EventType {
        UPDATE_TASK, CANCEL, OPERATION_COMPLETED, STARTED, FAILED, UPDATE_PROGRESS, UPDATE_DESCRIPTION
    }

    private final EventType type;

    /**
     * Held untyped; what it holds depends on the event type, and it may be null.
     */
    private final Object data;

    public SnapshotEvent(EventType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public EventType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
