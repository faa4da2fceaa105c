/*
 * Asks the view for its dialog on every call rather than caching it, so the answer follows the
 * dialog the view holds at that moment.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.snapshot.view.SnapshotView;

import java.awt.Component;

/**
 * Tells whether the save dialog of a snapshot view is showing.
 */
public class ViewStatusHandler implements DialogHandler {

    private final SnapshotView view;

    public ViewStatusHandler(SnapshotView view) {
        this.view = view;
    }

    @Override
    public boolean isDialogOpen() {
        ModelEvent dialog = view.getDialog();
        // A null dialog, or one that is not an AWT Component, counts as closed, as does a
        // component that exists but is not showing on screen.
        return dialog instanceof Component && ((Component) dialog).isShowing();
    }
}
