package com.nokia.em.poseidon.snapshot.view.handler;

/**
 * Tells whether the save dialog is open.
 */
public interface DialogHandler {

    /**
     * BackgroundStatusHandler always answers false.
     */
    boolean isDialogOpen();
}
