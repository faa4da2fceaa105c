package com.nokia.em.poseidon.services.state;

import java.util.EventObject;

/**
 * Sent by a source that starts (blocking) or ends (not blocking) an activity
 * during which the state must not change.
 */
public class BlockingEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final boolean blocking;

    public BlockingEvent(Object source, boolean blocking) {
        super(source);
        this.blocking = blocking;
    }

    /**
     * False marks the end of an activity started by an earlier blocking event of the same source.
     */
    public boolean isBlocking() {
        return blocking;
    }
}
