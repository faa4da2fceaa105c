/*
 * Stores the module list exactly as given, with no copy. The selection is worked out again on each
 * call from the current list, so a change to a module's selection shows up on the next call.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.services.snapshot.SnapshotModule;

import java.util.List;

/**
 * Keeps the snapshot modules offered to the user.
 */
public class SnapshotInfoHandler implements SnapshotListModel {

    /**
     * Null until setSnapshots is called, and getSnapshots returns that null.
     */
    private List<SnapshotModule> snapshots;

    @Override
    public List<SnapshotModule> getSnapshots() {
        return snapshots;
    }

    @Override
    public void setSnapshots(List<SnapshotModule> snapshots) {
        this.snapshots = snapshots;
    }

    @Override
    public List<SnapshotModule> getSelectedSnapshots() {
        return SnapshotModule.selected(snapshots);
    }
}
