package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.services.snapshot.SnapshotItem;

import java.util.concurrent.Callable;

/**
 * Stops the save of one snapshot item.
 */
public class SnapshotSaveTask implements Callable<Boolean> {

    private final SnapshotItem item;

    public SnapshotSaveTask(SnapshotItem item) {
        this.item = item;
    }

    /**
     * @return true if the item is still alive after it was told to cancel
     */
    @Override
    public Boolean call() {
        // Cancel first, so stillAlive shows the item's state after it was told to stop.
        item.cancelSnapshotSaving();
        return Boolean.valueOf(item.stillAlive());
    }
}
