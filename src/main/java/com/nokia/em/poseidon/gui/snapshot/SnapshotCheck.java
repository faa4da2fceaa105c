package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.services.snapshot.SnapshotModule;
import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;

import java.util.List;

/**
 * The SnapshotCheck is the abstraction layer between snapshot validation and
 * ui entities. Checks are registered at {@link SnapshotStepRegistry}, which
 * validates them via
 * {@linkplain #matches(List, SnapshotSaveRequest.Options)}.
 */
public interface SnapshotCheck {

    /**
     * Checks if the status matches.
     * 
     * @param desclist the snapshot module list
     * @param request the snapshot save request
     * @return true if match, else false
     */
    boolean matches(List<SnapshotModule> desclist, SnapshotSaveRequest.Options request);

    /**
     * Returns the message used in tooltip and towards the log.
     * 
     * @return the message
     */
    String getMessage();
}
