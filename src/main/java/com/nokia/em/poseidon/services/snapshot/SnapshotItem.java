package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.frameworks.progress.step.ProgressTask;
import com.nokia.em.poseidon.plugin.application.PluginInfo;

import java.net.URL;
import java.util.List;

/**
 * A part of the application that writes its data into a snapshot. Items are
 * found in the object registry of the runtime.
 */
public interface SnapshotItem {

    /**
     * @return the modules the user may choose from, or null
     */
    List<SnapshotModule> getModules();

    /**
     * @return the description of the item
     */
    PluginInfo getDescription();

    /**
     * Returns the progress tasks the item goes through while saving.
     *
     * @param options saving options
     * @return the root task, or null
     */
    ProgressTask getSnapshotSavingTasks(SnapshotSaveRequest.Options options);

    /**
     * Listeners receive the task progress and the end of a save started by saveSnapshot.
     */
    void addSnapshotChangeListener(SnapshotChangeListener listener);

    void removeSnapshotChangeListener(SnapshotChangeListener listener);

    /**
     * Asks the item to stop; whether it did is read afterwards from stillAlive, as
     * SnapshotSaveTask does.
     */
    void cancelSnapshotSaving();

    /**
     * Writes the item's data into the given folder and reports the end to
     * the snapshot change listener.
     *
     * @param snapshotURL folder of the item
     * @param options saving options
     */
    void saveSnapshot(URL snapshotURL, SnapshotSaveRequest.Options options);

    /**
     * @return true while the item is able to go on saving
     */
    boolean stillAlive();
}
