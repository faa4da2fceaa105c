package com.nokia.em.poseidon.services.state.state;

import com.nokia.em.poseidon.services.state.LogicalValue;
import com.nokia.em.poseidon.services.state.StateChange;

/**
 * Hands one kind of state change to the holders or listeners.
 */
public interface StateHandler {

    /**
     * @param propagate whether the outcome is passed on through the manager
     * @return false when a holder refused the change
     */
    boolean handle(StateChange change, boolean propagate) throws LogicalValue, CloneNotSupportedException;
}
