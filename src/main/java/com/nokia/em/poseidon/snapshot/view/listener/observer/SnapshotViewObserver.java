package com.nokia.em.poseidon.snapshot.view.listener.observer;

import com.nokia.em.poseidon.snapshot.view.SnapshotView;

/**
 * Keeps a snapshot view enabled while it waits for the save result, and
 * disposes its progress when the save is dropped.
 */
public class SnapshotViewObserver implements ChangeListener2 {

    private final SnapshotView view;

    public SnapshotViewObserver(SnapshotView view) {
        this.view = view;
    }

    @Override
    public void onResult(Object data) {
        // data must be a Boolean, or the cast throws ClassCastException.
        view.setEnabled((Boolean) data);
    }

    @Override
    public void onReset() {
        // Called when the save is dropped.
        view.reset();
    }
}
