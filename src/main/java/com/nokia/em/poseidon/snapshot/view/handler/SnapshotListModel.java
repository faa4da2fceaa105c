package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.services.snapshot.SnapshotModule;

import java.util.List;

/**
 * The snapshot modules offered to the user.
 */
public interface SnapshotListModel {

    List<SnapshotModule> getSnapshots();

    /**
     * Replaces the modules offered; getSelectedSnapshots reads the selection from them.
     */
    void setSnapshots(List<SnapshotModule> snapshots);

    /**
     * @return the modules the user selected
     */
    List<SnapshotModule> getSelectedSnapshots();
}
