package com.nokia.em.poseidon.util.progressoperation;

/**
 * Shows the user that an operation is running, and that it has ended.
 */
public interface ProgressCallback {

    void showBusy();

    /**
     * The counterpart of showBusy, for when the operation ends.
     */
    void showIdle();
}
