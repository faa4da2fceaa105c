package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.services.snapshot.SnapshotItem;

import java.util.Iterator;

/**
 * Gives the snapshot items of the running save and their states.
 */
public interface SnapshotProvider {

    Iterator<SnapshotItem> getSnapshotIterator();

    /**
     * State of one item given by the iterator.
     */
    PSnapshotServiceImpl.OperationState getState(SnapshotItem item);
}
