package com.nokia.em.poseidon.services.state;

/**
 * Told of state changes and blocking events.
 */
public interface StateListener {

    /**
     * Holders get this too, each only once, along with the listeners.
     */
    void stateChanged(StateChange change) throws LogicalValue;

    void onBlockingEvent(BlockingEvent event) throws LogicalValue;
}
