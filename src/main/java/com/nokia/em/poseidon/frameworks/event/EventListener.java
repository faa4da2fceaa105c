package com.nokia.em.poseidon.frameworks.event;

import java.util.EventObject;

/**EventListener receives the events an EventDispatcher delivers*/
public interface EventListener {

    /**
     * Called once for each event delivered to this listener.
     */
    public void processEvent(EventObject event);
}
