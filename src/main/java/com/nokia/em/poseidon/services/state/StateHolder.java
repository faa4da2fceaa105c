package com.nokia.em.poseidon.services.state;

/**
 * Takes part in state changes: each requested change is handed to every
 * holder, which accepts or refuses it.
 */
public interface StateHolder extends StateListener {

    /**
     * @return false to refuse the change
     */
    boolean changeState(StateChange change) throws LogicalValue;

    /**
     * Called on every holder with a copy whose status is ABORTED.
     */
    void stateChangeAborted(StateChange change) throws LogicalValue;
}
