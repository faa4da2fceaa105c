/*
 * Carries the outcome of a snapshot save as an event: a type from a fixed set plus an optional
 * text message, with the source object kept by EventObject.
 */
package com.nokia.em.poseidon.services.snapshot;

import java.util.EventObject;

/**
 * The result of a snapshot save.
 */
public class SnapshotEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public enum EventType {
        SUCCESS, SNAPSHOT_SAVING_FAILED, SNAPSHOT_COPYING_FAILED, MEDIATORS_FAILED_SAVING, MEDIATOR_FAILED_DISK_FULL
    }

    private final EventType type;

    private final String message;

    public SnapshotEvent(Object source, EventType type) {
        this(source, type, null);
    }

    public SnapshotEvent(Object source, EventType type, String message) {
        super(source);
        this.type = type;
        this.message = message;
    }

    public EventType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // With no message, as from the two-argument constructor, this prints the type followed by
        // the word null.
        return type + " " + message;
    }
}
