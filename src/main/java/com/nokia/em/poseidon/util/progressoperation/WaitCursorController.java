package com.nokia.em.poseidon.util.progressoperation;

import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.JFrame;

/**
 * A simple ProgressCallback that sets the wait cursor on all open frames
 * when busy is reported and the default cursor when idle is reported.
 */
public class WaitCursorController implements ProgressCallback {

    /**
    * Set the window cursor to wait.
    */
    @Override
    public void showBusy() {
        setCursorOnAllFrames(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
    * Set the window cursor to default.
    */
    @Override
    public void showIdle() {
        setCursorOnAllFrames(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Finds all opened frames and sets their cursor
     *
     * @param cursor the cursor to be set for each frame
     */
    private void setCursorOnAllFrames(Cursor cursor) {
        Frame[] frames = JFrame.getFrames();

        for (int i = 0; i < frames.length; i++) {
            frames[i].setCursor(cursor);
        }
    }
}
