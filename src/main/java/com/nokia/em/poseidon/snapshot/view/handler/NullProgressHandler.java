/*
 * Used where no progress is shown: every display method does nothing and getWindow gives null. The
 * only state kept is whether complete has been called.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.widgets.progress.ProgressWindow;

/**
 * Progress handler of a save without user interface: it shows nothing.
 */
public class NullProgressHandler implements SnapshotProgressHandler {

    /**
     * False until complete runs; nothing sets it back, so one instance tracks a single save.
     */
    private boolean finished;

    @Override
    public void show() {
    }

    @Override
    public ProgressWindow getWindow() {
        return null;
    }

    @Override
    public void updateCancelState() {
    }

    @Override
    public void start() {
    }

    @Override
    public void positionWindow() {
    }

    @Override
    public void complete() {
        finished = true;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void dispose() {
    }
}
