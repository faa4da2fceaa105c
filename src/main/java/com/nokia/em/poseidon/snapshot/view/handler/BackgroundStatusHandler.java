package com.nokia.em.poseidon.snapshot.view.handler;

/**
 * Dialog handler of a save without user interface: no dialog is ever open.
 */
public class BackgroundStatusHandler implements DialogHandler {

    @Override
    public boolean isDialogOpen() {
        // A save without user interface never waits for a dialog.
        return false;
    }
}
