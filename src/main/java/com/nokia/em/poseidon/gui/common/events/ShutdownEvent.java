package com.nokia.em.poseidon.gui.common.events;

import java.util.EventObject;

/**
 * Tells the listeners of the event dispatcher that the application shuts down.
 */
public class ShutdownEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * EventObject throws IllegalArgumentException for a null source.
     */
    public ShutdownEvent(Object source) {
        super(source);
    }
}
