package com.nokia.em.poseidon.services.state;

/**
 * Applied to a requested state change before the holders get it; may return
 * another change to request instead.
 */
public interface StateOperation {

    /**
     * Both sides are Object, so the result is not checked here to be a StateChange.
     */
    Object apply(Object change);
}
