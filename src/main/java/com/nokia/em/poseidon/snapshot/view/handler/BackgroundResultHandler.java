package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.gui.snapshot.error.SnapshotErrorType;

import org.apache.log4j.Logger;

/**
 * Result handler of a save without user interface: failures go to the log.
 */
public class BackgroundResultHandler implements SnapshotActionHandler {

    private final Logger logger = Logger.getLogger(getClass());

    @Override
    public void performAction(SnapshotErrorType error) {
        // Without a message the log line ends in the word null.
        performAction(error, null);
    }

    @Override
    public void performAction(SnapshotErrorType error, String message) {
        // String concatenation prints a null message as null, so the error name is always logged.
        logger.error(error + " " + message);
    }
}
