package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.widgets.progress.ProgressWindow;

/**
 * Shows the progress of a snapshot save to the user.
 */
public interface SnapshotProgressHandler {

    void show();

    /**
     * @return the progress window, or null when none is shown
     */
    ProgressWindow getWindow();

    void updateCancelState();

    void start();

    /**
     * Brings the progress window forward once the save has ended.
     */
    void positionWindow();

    /**
     * After this, isFinished() returns true in the implementations shown.
     */
    void complete();

    boolean isFinished();

    /**
     * The implementations shown that own a window close it here.
     */
    void dispose();
}
