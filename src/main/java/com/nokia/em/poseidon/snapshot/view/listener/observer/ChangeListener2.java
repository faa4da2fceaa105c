package com.nokia.em.poseidon.snapshot.view.listener.observer;

/**
 * Observes whether a snapshot view waits for data.
 */
public interface ChangeListener2 {

    /**
     * @param data Boolean, true while data is awaited
     */
    void onResult(Object data);

    void onReset();

    /**
     * Implement onResult and onReset; these two forward to them.
     */
    default void dataChanged(Object data) {
        onResult(data);
    }

    default void cleared() {
        onReset();
    }
}
