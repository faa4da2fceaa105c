/*
 * Declares the state service: requesting, notifying and aborting changes, blocking, the current
 * and previous state, and registries of holders, listeners, the master holder and per-state
 * operations.
 */
package com.nokia.em.poseidon.services.state;

import java.util.List;

/**
 * Service that requests, notifies and aborts state changes at the state
 * holders and listeners.
 */
public interface StateManager {

    void requestStateChange(StateChange change);

    void notifyStateChanged(StateChange change);

    void abortStateChange(StateChange change);

    void block(BlockingEvent event);

    State getCurrentState();

    State getPreviousState();

    boolean isBlocked();

    void addStateHolder(StateHolder holder);

    void removeStateHolder(StateHolder holder);

    /**
     * The handlers in StateHandlers walk this list in order, so it sets the order in which holders
     * are asked.
     */
    List<StateHolder> getStateHolders();

    MasterStateHolder getMaster();

    void addStateOperation(State state, StateOperation operation);

    void removeStateOperation(State state, StateOperation operation);

    void addStateListener(StateListener listener);

    void removeStateListener(StateListener listener);

    List<StateListener> getStateListeners();
}
