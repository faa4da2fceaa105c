package com.nokia.em.poseidon.snapshot.view;

import com.nokia.em.poseidon.services.snapshot.SnapshotModule;
import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;

import java.util.List;

/**
 * Saves a snapshot. The level, the file name and the modules are set by the
 * save dialog; a saver without dialog keeps none of them.
 */
public interface SnapshotSaver {

    void saveSnapshot();

    /**
     * The save dialog sets the level; a saver without dialog ignores it.
     */
    default void setSnapshot(SnapshotSaveRequest.Level level) {
    }

    /**
     * A saver without dialog keeps no level and returns null.
     */
    default SnapshotSaveRequest.Level getSnapshot() {
        return null;
    }

    default void setFileName(String fileName) {
    }

    default void setAdditionalInfo(List<SnapshotModule> snapshots) {
    }

    default List<SnapshotModule> getAdditionalInfo() {
        return null;
    }

    /**
     * @return the modules the user selected
     */
    default List<SnapshotModule> getSelectedModules() {
        // The selection is read from getAdditionalInfo(), which is null for a saver without
        // dialog.
        return SnapshotModule.selected(getAdditionalInfo());
    }

    /**
     * @return the options of the save as chosen so far
     */
    default SnapshotSaveRequest.Options getSaveOptions() {
        // A saver without dialog builds these options from a null level.
        return new SnapshotSaveRequest.Options(getSnapshot());
    }
}
