package com.nokia.em.poseidon.services.state;

/**
 * A state of the application. States are told apart by their class; the
 * status tells whether the state is requested, current or aborted.
 */
public abstract class State implements Cloneable {

    public enum Status {
        REQUESTED, CURRENT, ABORTED
    }

    /**
     * A new state is current until a change copies it with another status.
     */
    private Status status = Status.CURRENT;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public State clone() throws CloneNotSupportedException {
        // Shallow copy: fields of subclasses are shared with the original.
        return (State) super.clone();
    }
}
