package com.nokia.em.poseidon.services.state;

import java.util.EventObject;

/**
 * A change to a state, requested or notified by its source.
 */
public class StateChange extends EventObject implements Cloneable {

    private static final long serialVersionUID = 1L;

    private State state;

    public StateChange(Object source, State state) {
        super(source);
        this.state = state;
    }

    public State getState() {
        return state;
    }

    /**
     * @return the one that asked for the change: its source
     */
    public Object getRequester() {
        return getSource();
    }

    /**
     * @return true when the other change is to a state of the same class
     */
    public boolean matches(StateChange other) {
        // Only the state classes are compared, not status or requester; a null state on either
        // side throws.
        return other != null && state.getClass().equals(other.getState().getClass());
    }

    /**
     * @return a copy of this change whose state (a copy too) has the given status
     */
    public StateChange withStatus(State.Status status) throws CloneNotSupportedException {
        // The clone shares this change's state, so the state is replaced by its own copy before
        // the status is set; otherwise this change would be altered too.
        StateChange copy = (StateChange) clone();
        copy.state = state.clone();
        copy.state.setStatus(status);
        return copy;
    }
}
